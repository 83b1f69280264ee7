/*
 * Sets up zoneDayCountDataReCalJob as a Spring Batch job with one step, zoneDayCountDataReCalStep,
 * that runs ZoneDayCountDataReCalTasklet; the job completes when that tasklet reports FINISHED and
 * fails when it throws.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.ZoneDayCountDataReCalTasklet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ZoneDayCountDataReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(ZoneDayCountDataReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * Each launch gets a job instance keyed by this name and its parameters; RunIdIncrementer
     * supplies a fresh run.id when the launcher asks for the next parameters.
     */
    @Bean(name = "zoneDayCountDataReCalJob")
    public Job zoneDayCountDataReCalJob(JobRepository jobRepository, Step zoneDayCountDataReCalStep){
        return jobBuilderFactory.get("zoneDayCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(zoneDayCountDataReCalStep).build();
    }

    /**
     * The bean name here, not the method name zoneFaceStaReCalStep, is what the job's Step
     * parameter matches, so other classes can reuse that method name without a clash.
     */
    @Bean(name = "zoneDayCountDataReCalStep")
    public Step zoneFaceStaReCalStep(ZoneDayCountDataReCalTasklet zoneDayCountDataReCalTasklet) {
        return stepBuilderFactory.get("zoneDayCountDataReCalStep")
                .tasklet(zoneDayCountDataReCalTasklet)
                .build();
    }
}
