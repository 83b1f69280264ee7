/*
 * Defines staffFeatureReCalJob and its one step, which runs the StaffFeatureReCalTasklet bean. The
 * job's runs get a fresh run.id each time, so they can be started again.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.StaffFeatureReCalTasklet;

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
public class StaffFeatureReCalJobConfiguration {

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * Spring matches the parameter staffFeatureReCalStep to the step bean of that name, since the
     * type Step alone fits several beans.
     */
    @Bean(name = "staffFeatureReCalJob")
    public Job staffFeatureReCalJob(JobRepository jobRepository, Step staffFeatureReCalStep) {
        return jobBuilderFactory.get("staffFeatureReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(staffFeatureReCalStep)
                .build();
    }

    @Bean(name = "staffFeatureReCalStep")
    public Step staffFeatureReCalStep(StaffFeatureReCalTasklet staffFeatureReCalTasklet) {
        // This is a single tasklet step: execute is called in its own transaction and repeated
        // while it returns CONTINUABLE.
        return stepBuilderFactory.get("staffFeatureReCalStep")
                .tasklet(staffFeatureReCalTasklet)
                .build();
    }
}
