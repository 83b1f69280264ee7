/*
 * Declares zoneMinuteCountDataReCalJob, a Spring Batch job holding one step that runs
 * ZoneMinuteCountDataReCalTasklet; the step bean is created first and injected into the job
 * factory method.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.ZoneMinuteCountDataReCalTasklet;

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
public class ZoneMinuteCountDataReCalJobConfiguration {
    private final Logger logger = LoggerFactory.getLogger(ZoneMinuteCountDataReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "zoneMinuteCountDataReCalJob")
    public Job MinuteCountDataReCalJob(JobRepository jobRepository, Step zoneMinuteCountDataReCalStep) {
        return jobBuilderFactory.get("zoneMinuteCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(zoneMinuteCountDataReCalStep)
                .build();
    }

    /**
     * The tasklet is called again while it returns CONTINUABLE, and the step completes once it
     * returns FINISHED.
     */
    @Bean(name = "zoneMinuteCountDataReCalStep")
    public Step zoneMinuteCountDataReCalStep(ZoneMinuteCountDataReCalTasklet zoneMinuteCountDataReCalTasklet) {
        return stepBuilderFactory.get("zoneMinuteCountDataReCalStep")
                .tasklet(zoneMinuteCountDataReCalTasklet)
                .build();
    }
}
