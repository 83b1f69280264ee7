/*
 * Defines a Spring Batch job with one step that runs the injected ZoneFaceStaReCalTasklet; the job
 * bean takes the step bean as a parameter, so Spring builds the step first and the job starts it
 * directly.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.base.ZoneFaceStaReCalTasklet;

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

public class ZoneFaceStaReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(ZoneFaceStaReCalJobConfiguration.class);


    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "zoneFaceStaReCalJob")
    public Job zoneFaceStaReCalJob(JobRepository jobRepository, Step zoneFaceStaReCalStep) {
        // RunIdIncrementer adds an incremented run.id to each launch's parameters, so repeated
        // launches get new job instances instead of clashing with an already completed one.
        return jobBuilderFactory.get("zoneFaceStaReCalJob").incrementer(new RunIdIncrementer()).repository(jobRepository)
                .start(zoneFaceStaReCalStep)
                .build();
    }

    @Bean(name = "zoneFaceStaReCalStep")
    public Step zoneFaceStaReCalStep(PlatformTransactionManager transactionManager, ZoneFaceStaReCalTasklet zoneFaceStaReCalTasklet) {
        // Each tasklet execution runs inside a transaction from this manager, and the tasklet is
        // injected by its type.
        return stepBuilderFactory.get("zoneFaceStaReCalStep").transactionManager(transactionManager)
                .tasklet(zoneFaceStaReCalTasklet).build();
    }
}
