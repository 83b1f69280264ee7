/*
 * Wires a Spring Batch job made of one tasklet step: the step bean wraps the injected
 * MallHourCountDataReCalTasklet, and the job bean takes that step and starts with it, so the job's
 * outcome is the step's outcome.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.MallHourCountDataReCalTasklet;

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
public class MallHourCountDataReCalJobConfiguration {
    private final Logger logger = LoggerFactory.getLogger(MallHourCountDataReCalJobConfiguration.class);
    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "mallHourCountDataReCalJob")
    public Job mallHourCountDataReCalJob(JobRepository jobRepository, Step mallHourCountDataReCalStep) {
        // RunIdIncrementer lets a launcher that asks for the next parameters raise run.id, so a
        // completed instance of this job name can run again as a new one.
        return jobBuilderFactory.get("mallHourCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(mallHourCountDataReCalStep)
                .build();
    }

    @Bean(name = "mallHourCountDataReCalStep")
    public Step mallHourCountDataReCalStep(MallHourCountDataReCalTasklet mallHourCountDataReCalTasklet) {
        // The tasklet runs repeatedly, each time in a transaction, until it returns FINISHED; an
        // exception from it fails the step.
        return stepBuilderFactory.get("mallHourCountDataReCalStep")
                .tasklet(mallHourCountDataReCalTasklet)
                .build();
    }
}
