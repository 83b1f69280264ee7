/*
 * Builds the floorHourCountDataReCalJob batch job around a single tasklet step backed by
 * FloorHourCountDataReCalTasklet. Spring resolves the step bean by name and hands it to the job
 * bean, and the job keeps its execution history in the injected JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.FloorHourCountDataReCalTasklet;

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
public class FloorHourCountDataReCalJobConfigure {

    private final Logger logger = LoggerFactory.getLogger(FloorHourCountDataReCalJobConfigure.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "floorHourCountDataReCalJob")
    public Job floorHourCountDataReCalJob(JobRepository jobRepository, Step floorHourCountDataReCalStep) {
        // RunIdIncrementer raises the run.id parameter by one per launch, for example from 7 to 8,
        // so a finished instance can be started again.
        return this.jobBuilderFactory.get("floorHourCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(floorHourCountDataReCalStep)
                .build();
    }

    /**
     * This name matches the Step parameter of the job method. Renaming only one side can leave
     * Spring unable to tell this step from the other Step beans.
     */
    @Bean(name = "floorHourCountDataReCalStep")
    public Step floorHourCountDataReCalStep(FloorHourCountDataReCalTasklet floorHourCountDataReCalTasklet) {
        return this.stepBuilderFactory.get("floorHourCountDataReCalStep")
                .tasklet(floorHourCountDataReCalTasklet)
                .build();
    }
}
