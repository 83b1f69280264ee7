/*
 * Wires a Spring Batch job, floorDayCountDataReCalJob, with one step that delegates all work to
 * FloorDayCountDataReCalTasklet. Spring builds the step bean first and injects it into the job,
 * which records its executions in the given JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.FloorDayCountDataReCalTasklet;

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
public class FloorDayCountDataReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(FloorDayCountDataReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "floorDayCountDataReCalJob")
    public Job floorDayCountDataReCalJob(JobRepository jobRepository, Step floorDayCountDataReCalStep) {
        // RunIdIncrementer bumps run.id on each launch, for example from 3 to 4, so each start is
        // a new job instance and a completed run does not block a rerun.
        return this.jobBuilderFactory.get("floorDayCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(floorDayCountDataReCalStep)
                .build();
    }

    /**
     * The job's parameter floorDayCountDataReCalStep matches this bean name, not the method name
     * floorFaceStaReCalStep, when Spring chooses among several Step beans.
     */
    @Bean(name = "floorDayCountDataReCalStep")
    public Step floorFaceStaReCalStep(FloorDayCountDataReCalTasklet floorDayCountDataReCalTasklet) {
        return this.stepBuilderFactory.get("floorDayCountDataReCalStep")
                .tasklet(floorDayCountDataReCalTasklet)
                .build();
    }

}
