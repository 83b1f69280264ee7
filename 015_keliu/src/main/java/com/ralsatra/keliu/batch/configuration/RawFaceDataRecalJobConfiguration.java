/*
 * Builds a Spring Batch job with one step that runs RawFaceDataReCalTasklet. The step bean
 * rawFaceDataRecalStep is injected into the job bean rawFaceDataReCalJob by matching the parameter
 * name.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.RawFaceDataReCalTasklet;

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
public class RawFaceDataRecalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(RawFaceDataRecalJobConfiguration.class);

    @Autowired private JobBuilderFactory jobBuilderFactory;

    @Autowired private StepBuilderFactory stepBuilderFactory;

    /**
     * The Step parameter name rawFaceDataRecalStep must keep matching the step bean name below for
     * Spring to pick that bean among several Step beans.
     */
    @Bean(name = "rawFaceDataReCalJob")
    public Job rawFaceDataReCalJob(JobRepository jobRepository, Step rawFaceDataRecalStep) {
        // The repository records executions under the name passed to get, rawFaceDataRealJob,
        // which differs from the bean name, so queries by job name must use this string.
        // RunIdIncrementer makes incremented reruns new instances.
        return jobBuilderFactory.get("rawFaceDataRealJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(rawFaceDataRecalStep)
                .build();
    }

    @Bean(name = "rawFaceDataRecalStep")
    public Step rawFaceDataRecalStep(RawFaceDataReCalTasklet rawFaceDataReCalTasklet) {
        // The factory's default transaction manager wraps each tasklet call, and an exception
        // fails the step.
        return stepBuilderFactory.get("rawFaceDataRecalStep")
                .tasklet(rawFaceDataReCalTasklet)
                .build();
    }
}
