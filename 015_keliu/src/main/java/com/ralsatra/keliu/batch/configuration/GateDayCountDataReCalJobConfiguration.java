/*
 * Defines gateDayCountDataReCalJob, a Spring Batch job whose single step runs
 * GateDayCountDataReCalTasklet. The step bean is produced first and injected into the job, which
 * records its executions in the supplied JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.GateDayCountDataReCalTasklet;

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
public class GateDayCountDataReCalJobConfiguration {
    private final Logger logger = LoggerFactory.getLogger(GateDayCountDataReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "gateDayCountDataReCalJob")
    public Job gateDayCountDataReCalJob(JobRepository jobRepository, Step gateDayCountDataReCalStep){
        // RunIdIncrementer sets run.id to the last value plus one on each launch, for example from
        // 2 to 3, so a completed instance does not prevent another run.
        return this.jobBuilderFactory.get("gateDayCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(gateDayCountDataReCalStep)
                .build();
    }
    /**
     * The bean and the job parameter share the name gateDayCountDataReCalStep, which lets Spring
     * choose this step. The tasklet is invoked again while it returns CONTINUABLE.
     */
    @Bean(name = "gateDayCountDataReCalStep")
    public Step gateDayCountDataReCalStep(GateDayCountDataReCalTasklet gateDayCountDataReCalTasklet){
        return this.stepBuilderFactory.get("gateDayCountDataReCalStep")
                .tasklet(gateDayCountDataReCalTasklet)
                .build();
    }
}
