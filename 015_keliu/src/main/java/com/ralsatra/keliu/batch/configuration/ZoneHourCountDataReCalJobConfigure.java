/*
 * Registers zoneHourCountDataReCalJob, a single-step Spring Batch job whose step runs
 * ZoneHourCountDataReCalTasklet, with the step handed to the job through its factory-method
 * parameter.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.ZoneHourCountDataReCalTasklet;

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
public class ZoneHourCountDataReCalJobConfigure {
    private final Logger logger = LoggerFactory.getLogger(ZoneHourCountDataReCalJobConfigure.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * With RunIdIncrementer, a launcher that builds next parameters gets an incremented run.id, so
     * repeated runs of this job create new instances instead of being refused as already complete.
     */
    @Bean(name = "zoneHourCountDataReCalJob")
    public Job zoneHourCountDataReCalJob(JobRepository jobRepository, Step zoneHourCountDataReCalStep) {
        return jobBuilderFactory.get("zoneHourCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(zoneHourCountDataReCalStep)
                .build();
    }

    /**
     * The step runs the tasklet in a transaction per call and repeats while it returns
     * CONTINUABLE; an exception marks the step, and so the job, as failed.
     */
    @Bean(name = "zoneHourCountDataReCalStep")
    public Step zoneHourCountDataReCalStep(ZoneHourCountDataReCalTasklet zoneHourCountDataReCalTasklet) {

        return stepBuilderFactory.get("zoneHourCountDataReCalStep")
                .tasklet(zoneHourCountDataReCalTasklet)
                .build();
    }
}
