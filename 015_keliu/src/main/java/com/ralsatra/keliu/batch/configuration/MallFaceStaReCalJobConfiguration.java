/*
 * Registers mallFaceStaReCalJob, whose single step runs MallFaceStaReCalTasklet in transactions
 * from the injected transaction manager. Spring builds the step bean before the job bean, because
 * the job method takes the step as a parameter.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.base.MallFaceStaReCalTasklet;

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
 * 对门店人脸记录数据重新计算
 */
@Configuration
public class MallFaceStaReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(MallFaceStaReCalJobConfiguration.class);

    @Autowired private JobBuilderFactory jobBuilderFactory;

    @Autowired private StepBuilderFactory stepBuilderFactory;

    /**
     * The parameter name mallFaceStaReCalStep is what ties this job to the right Step bean when
     * more than one Step is defined. The job records its executions in the supplied repository.
     */
    @Bean(name = "mallFaceStaReCalJob")
    public Job mallFaceStaReCalJob(JobRepository jobRepository, Step mallFaceStaReCalStep) {
        // Each launch that draws parameters from RunIdIncrementer gets run.id one higher than the
        // last, so a completed instance does not block a new run.
        return jobBuilderFactory.get("mallFaceStaReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(mallFaceStaReCalStep)
                .build();
    }

    @Bean(name = "mallFaceStaReCalStep")
    public Step mallFaceStaReCalStep(PlatformTransactionManager transactionManager, MallFaceStaReCalTasklet mallFaceStaReCalTasklet) {
        // The tasklet is invoked repeatedly, each call in its own transaction from this manager,
        // until it reports FINISHED; a thrown exception rolls back and fails the step.
        return stepBuilderFactory.get("mallFaceStaReCalStep").transactionManager(transactionManager)
                .tasklet(mallFaceStaReCalTasklet)
                .build();
    }
}
