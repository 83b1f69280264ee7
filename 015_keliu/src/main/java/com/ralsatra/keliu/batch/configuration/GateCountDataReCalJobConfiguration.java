/*
 * Wires GateCountDataReCalTasklet into a one-step Spring Batch job named gateCountDataReCalJob.
 * The step bean is made first and handed to the job bean by parameter name.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.base.GateCountDataReCalTasklet;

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
 * 对闸机准客流数据重新计算
 */
@Configuration
public class GateCountDataReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(GateCountDataReCalJobConfiguration.class);

    @Autowired private JobBuilderFactory jobBuilderFactory;

    @Autowired private StepBuilderFactory stepBuilderFactory;

    /**
     * The JobRepository argument replaces the factory's own repository for this job, so this job's
     * executions and parameters are stored there.
     */
    @Bean(name = "gateCountDataReCalJob")
    public Job gateCountDataReCalJob(JobRepository jobRepository, Step gateCountDataReCalStep) {
        // With RunIdIncrementer, launches that derive their parameters from the incrementer get a
        // larger run.id each time, so the job can run again after it completes.
        return jobBuilderFactory.get("gateCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(gateCountDataReCalStep)
                .build();
    }

    @Bean(name = "gateCountDataReCalStep")
    public Step gateCountDataReCalStep(PlatformTransactionManager transactionManager, GateCountDataReCalTasklet gateCountDataReCalTasklet) {
        // The step calls the tasklet inside transactions from the given manager until it returns
        // FINISHED. An exception rolls back the current transaction and marks the step failed.
        return stepBuilderFactory.get("gateCountDataReCalStep").transactionManager(transactionManager)
                .tasklet(gateCountDataReCalTasklet)
                .build();
    }
}
