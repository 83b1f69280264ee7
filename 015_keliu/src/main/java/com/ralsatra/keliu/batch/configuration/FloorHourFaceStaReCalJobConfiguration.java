/*
 * Registers floorHourFaceStaReCalJob, a one-step Spring Batch job whose step runs
 * FloorHourFaceStaReCalTasklet. The step bean is built first and wired into the job, and the job's
 * executions are tracked in the given JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.FloorHourFaceStaReCalTasklet;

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
public class FloorHourFaceStaReCalJobConfiguration {
    private final Logger logger = LoggerFactory.getLogger(FloorHourFaceStaReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "floorHourFaceStaReCalJob")
    public Job floorHourFaceStaReCalJob(JobRepository jobRepository, Step floorHourFaceStaReCalStep) {
        // RunIdIncrementer adds one to run.id on every launch, turning for instance 1 into 2, so
        // each start yields a distinct job instance.
        return this.jobBuilderFactory.get("floorHourFaceStaReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(floorHourFaceStaReCalStep)
                .build();
    }

    /**
     * The step is named floorHourFaceStaReCalStep, the same as the job parameter, so Spring
     * injects this bean there. Its tasklet repeats only while it returns CONTINUABLE.
     */
    @Bean(name = "floorHourFaceStaReCalStep")
    public Step floorHourFaceStaReCalStep(FloorHourFaceStaReCalTasklet floorHourFaceStaReCalTasklet) {
        return this.stepBuilderFactory.get("floorHourFaceStaReCalStep")
                .tasklet(floorHourFaceStaReCalTasklet)
                .build();
    }
}
