/*
 * Sets up the floorMinuteCountDataReCalJob batch job with one step that delegates to
 * FloorMinuteCountDataReCalTasklet. Spring creates the step, injects it by name into the job bean,
 * and the job stores its run records through the provided JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.FloorMinuteCountDataReCalTasklet;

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
public class FloorMinuteCountDataReCalJobConfiguration {
    private final Logger logger = LoggerFactory.getLogger(FloorMinuteCountDataReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;
    /**
     * The bean name comes from the annotation, not from the method name MinuteCountDataReCalJob.
     * RunIdIncrementer raises run.id by one per launch, for example from 5 to 6, which gives each
     * start a new instance.
     */
    @Bean(name = "floorMinuteCountDataReCalJob")
    public Job MinuteCountDataReCalJob(JobRepository jobRepository, Step floorMinuteCountDataReCalStep){
        return this.jobBuilderFactory.get("floorMinuteCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(floorMinuteCountDataReCalStep)
                .build();
    }
    /**
     * Its name equals the job's Step parameter, which is how Spring picks this step over the other
     * Step beans.
     */
    @Bean(name = "floorMinuteCountDataReCalStep")
    public Step floorMinuteCountDataReCalStep(FloorMinuteCountDataReCalTasklet floorMinuteCountDataReCalTasklet){
        return stepBuilderFactory.get("floorMinuteCountDataReCalStep")
                .tasklet(floorMinuteCountDataReCalTasklet)
                .build();
    }

}
