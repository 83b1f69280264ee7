/*
 * Configures floorCountDataReCalJob, a one-step Spring Batch job whose step runs
 * FloorCountDataReCalTasklet. The step receives the PlatformTransactionManager bean from the
 * context explicitly rather than relying on the builder factory's default.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.base.FloorCountDataReCalTasklet;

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
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
public class FloorCountDataReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(FloorCountDataReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;


    @Bean(name = "floorCountDataReCalJob")
    public Job floorCountDataReCalJob(JobRepository jobRepository, Step floorCountDataReCalStep) {
        // The RunIdIncrementer lets a launcher that applies it give each run a new run id, so the
        // job can be started again after a completed run.
        return jobBuilderFactory.get("floorCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(floorCountDataReCalStep)
                .build();
    }

    @Bean(name = "floorCountDataReCalStep")
    public Step floorCountDataReCalStep(PlatformTransactionManager transactionManager,
                                   FloorCountDataReCalTasklet floorCountDataReCalTasklet) {
        // Each tasklet call runs in a transaction from the given manager, so what one call writes
        // through it commits or rolls back together.
        return stepBuilderFactory.get("floorCountDataReCalStep")
                .transactionManager(transactionManager)
                .tasklet(floorCountDataReCalTasklet)
                .build();
    }
}
