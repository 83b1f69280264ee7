/*
 * Registers minuteToHourJob, a Spring Batch job that runs MinuteToHourTasklet as its sole step.
 * Each bean method builds one piece, and Spring passes the step into the job.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.MinuteToHourTasklet;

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
public class MinuteToHourJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(MinuteToHourJobConfiguration.class);

    @Autowired private JobBuilderFactory jobBuilderFactory;
    @Autowired private StepBuilderFactory stepBuilderFactory;

    /**
     * The Step argument is chosen by matching its name, minuteToHourStep, to the step bean below,
     * and job executions go to the supplied JobRepository.
     */
    @Bean(name = "minuteToHourJob")
    public Job minuteToHourJob(JobRepository jobRepository, Step minuteToHourStep) {
        // RunIdIncrementer adds a rising run.id to incremented launches, so repeat runs with
        // otherwise equal parameters become separate instances.
        return jobBuilderFactory.get("minuteToHourJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(minuteToHourStep)
                .build();
    }

    @Bean(name = "minuteToHourStep")
    public Step minuteToHourStep(MinuteToHourTasklet minuteToHourTasklet) {
        // Without an explicit transaction manager, each tasklet call runs in a transaction from
        // the manager the StepBuilderFactory holds; the step ends when the tasklet returns
        // FINISHED.
        return stepBuilderFactory.get("minuteToHourStep")
                .tasklet(minuteToHourTasklet)
                .build();
    }
}
