/*
 * Builds a Spring Batch job whose single step runs Frr2RedisReCalTasklet, and feeds the step bean
 * into the job bean through the frr2RedisReCalStep parameter.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.Frr2RedisReCalTasklet;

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

/**
 * 将frr中的数据存入redis
 */
@Configuration
public class Frr2RedisReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(Frr2RedisReCalJobConfiguration.class);

    @Autowired private JobBuilderFactory jobBuilderFactory;
    @Autowired private StepBuilderFactory stepBuilderFactory;

    /**
     * The bean name comes from the annotation, not the method name, so launchers must ask for
     * frr2RedisReCalJob. Executions are stored in the passed JobRepository, and incremented
     * launches each get a fresh run.id.
     */
    @Bean(name = "frr2RedisReCalJob")
    public Job customReCalJob(JobRepository jobRepository, Step frr2RedisReCalStep) {
        return jobBuilderFactory.get("frr2RedisReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(frr2RedisReCalStep)
                .build();
    }

    @Bean(name = "frr2RedisReCalStep")
    public Step customRaCalStep(Frr2RedisReCalTasklet frr2RedisReCalTasklet) {
        // No transaction manager is set, so the step uses the one the StepBuilderFactory was
        // created with, and each tasklet call commits or rolls back in it.
        return stepBuilderFactory.get("frr2RedisReCalStep")
                .tasklet(frr2RedisReCalTasklet)
                .build();
    }
}
