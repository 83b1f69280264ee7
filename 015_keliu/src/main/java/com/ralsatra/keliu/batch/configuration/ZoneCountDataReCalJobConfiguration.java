/*
 * Builds zoneCountDataReCalJob, a one-step Spring Batch job that runs ZoneCountDataReCalTasklet
 * under the injected transaction manager. The step bean is created first and passed into the job
 * bean.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.base.ZoneCountDataReCalTasklet;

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
 * 对区域准客流数据重新计算
 */
@Configuration
public class ZoneCountDataReCalJobConfiguration {
    private final Logger logger = LoggerFactory.getLogger(ZoneCountDataReCalJobConfiguration.class);

    @Autowired private JobBuilderFactory jobBuilderFactory;
    @Autowired private StepBuilderFactory stepBuilderFactory;

    /**
     * The Step parameter name zoneCountDataReCalStep selects the matching bean among the several
     * Step beans, and the supplied JobRepository replaces the factory's repository for this job.
     */
    @Bean(name = "zoneCountDataReCalJob")
    public Job zoneCountDataReCalJob(JobRepository jobRepository, Step zoneCountDataReCalStep) {
        // RunIdIncrementer raises run.id on incremented launches, which keeps reruns from being
        // rejected as an already completed instance.
        return jobBuilderFactory.get("zoneCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(zoneCountDataReCalStep)
                .build();
    }

    @Bean(name = "zoneCountDataReCalStep")
    public Step zoneCountDataReCalStep(PlatformTransactionManager transactionManager, ZoneCountDataReCalTasklet zoneCountDataReCalTasklet) {
        // Every tasklet call runs in a transaction from transactionManager. The step repeats the
        // call until the tasklet returns FINISHED; an exception rolls back that transaction and
        // fails the step, and with it the job.
        return stepBuilderFactory.get("zoneCountDataReCalStep").transactionManager(transactionManager)
                .tasklet(zoneCountDataReCalTasklet)
                .build();
    }
}
