/*
 * Builds a Spring Batch job whose only step runs FloorFaceStaReCalTasklet. The step bean is
 * created first and injected into the job bean, so each launch of floorFaceStaReCalJob runs that
 * tasklet under the given transaction manager.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.base.FloorFaceStaReCalTasklet;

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
 * 对楼层人脸记录数据进行重新计算
 */
@Configuration
public class FloorFaceStaReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(FloorFaceStaReCalJobConfiguration.class);

    @Autowired private JobBuilderFactory jobBuilderFactory;

    @Autowired private StepBuilderFactory stepBuilderFactory;

    /**
     * The Step parameter name matches the bean floorFaceStaReCalStep, which lets Spring choose
     * that bean among the several Step beans declared in this package.
     */
    @Bean(name = "floorFaceStaReCalJob")
    public Job floorFaceStaReCalJob(JobRepository jobRepository, Step floorFaceStaReCalStep) {
        // RunIdIncrementer raises run.id whenever launch parameters are taken from the
        // incrementer, so a rerun forms a new job instance instead of being refused as already
        // complete.
        return jobBuilderFactory.get("floorFaceStaReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(floorFaceStaReCalStep)
                .build();
    }

    @Bean(name = "floorFaceStaReCalStep")
    public Step floorFaceStaReCalStep(PlatformTransactionManager transactionManager, FloorFaceStaReCalTasklet floorFaceStaReCalTasklet) {
        // Each call to the tasklet runs in a transaction from this manager; the step repeats the
        // call until the tasklet returns FINISHED, and fails if it throws.
        return stepBuilderFactory.get("floorFaceStaReCalStep").transactionManager(transactionManager)
                .tasklet(floorFaceStaReCalTasklet)
                .build();
    }
}
