/*
 * Declares staffRaCalJob, a job whose single step, staffRaCalStep, runs StaffReCalTasklet. The
 * step bean reaches the job bean through a parameter of the same name.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.StaffReCalTasklet;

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
public class StaffReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(StaffReCalJobConfiguration.class);

    @Autowired private JobBuilderFactory jobBuilderFactory;
    @Autowired private StepBuilderFactory stepBuilderFactory;

    /**
     * Launchers and other beans refer to this job by the bean name staffRaCalJob, and its
     * executions are kept in the supplied JobRepository.
     */
    @Bean(name = "staffRaCalJob")
    public Job staffRaCalJob(JobRepository jobRepository, Step staffRaCalStep) {
        // RunIdIncrementer bumps run.id for incremented launches, so a finished instance can be
        // followed by a new run.
        return jobBuilderFactory.get("staffRaCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(staffRaCalStep)
                .build();
    }

    @Bean(name = "staffRaCalStep")
    public Step staffRaCalStep(StaffReCalTasklet staffReCalTasklet) {
        // The tasklet runs in repeated transactions from the factory's transaction manager until
        // it returns FINISHED; if it throws, the step fails and the open transaction is rolled
        // back.
        return stepBuilderFactory.get("staffRaCalStep")
                .tasklet(staffReCalTasklet)
                .build();
    }
}
