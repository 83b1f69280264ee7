/*
 * Declares gateFaceStaReCalJob, a job with the single step gateFaceStaReCalStep, which runs
 * GateFaceStaReCalTasklet under an explicitly injected transaction manager.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.base.GateFaceStaReCalTasklet;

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

/**
 * 对闸机人脸记录数据进行重新计算
 */
@Configuration
public class GateFaceStaReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(GateFaceStaReCalJobConfiguration.class);

    @Autowired private JobBuilderFactory jobBuilderFactory;

    @Autowired private StepBuilderFactory stepBuilderFactory;

    /**
     * Spring resolves the Step argument by type. When several Step beans exist, it picks the one
     * whose name matches the parameter, gateFaceStaReCalStep, so renaming either side breaks the
     * link.
     */
    @Bean(name = "gateFaceStaReCalJob")
    public Job gateFaceStaReCalJob(JobRepository jobRepository, Step gateFaceStaReCalStep) {
        // The incrementer's growing run.id keeps a repeat launch from colliding with a completed
        // instance that has the same parameters.
        return jobBuilderFactory.get("gateFaceStaReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(gateFaceStaReCalStep)
                .build();
    }

    @Bean(name = "gateFaceStaReCalStep")
    public Step gateFaceStaReCalStep(PlatformTransactionManager transactionManager, GateFaceStaReCalTasklet gateFaceStaReCalTasklet) {
        // Passing the manager here fixes which transactions wrap each tasklet call, rather than
        // leaving that to the factory's default manager.
        return stepBuilderFactory.get("gateFaceStaReCalStep").transactionManager(transactionManager)
                .tasklet(gateFaceStaReCalTasklet)
                .build();
    }
}
