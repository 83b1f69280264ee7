/*
 * Sets up mallCountDataReCalJob as a single-step Spring Batch job that runs
 * MallCountDataReCalTasklet. The job bean depends on the step bean, which in turn depends on the
 * tasklet bean and the transaction manager.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.base.MallCountDataReCalTasklet;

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
 * 对门店准客流数据重新计算
 */
@Configuration
public class MallCountDataReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(MallCountDataReCalJobConfiguration.class);

    @Autowired private JobBuilderFactory jobBuilderFactory;

    @Autowired private StepBuilderFactory stepBuilderFactory;

    /**
     * The Step parameter is matched to the bean mallCountDataReCalStep by name, and the job stores
     * its run metadata in the given JobRepository.
     */
    @Bean(name = "mallCountDataReCalJob")
    public Job mallCountDataReCalJob(JobRepository jobRepository, Step mallCountDataReCalStep) {
        // RunIdIncrementer supplies a new run.id for each incremented launch, which gives every
        // such launch a distinct job instance.
        return jobBuilderFactory.get("mallCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(mallCountDataReCalStep)
                .build();
    }

    @Bean(name = "mallCountDataReCalStep")
    public Step mallCountDataReCalStep(PlatformTransactionManager transactionManager, MallCountDataReCalTasklet mallCountDataReCalTasklet) {
        // This is a tasklet step with no chunk settings. The tasklet's execute method is called in
        // a transaction from transactionManager, again and again until it returns FINISHED; if it
        // throws, that transaction is rolled back and the step fails.
        return stepBuilderFactory.get("mallCountDataReCalStep").transactionManager(transactionManager)
                .tasklet(mallCountDataReCalTasklet)
                .build();
    }
}
