/*
 * Sets up the mallDayFaceStaReCalJob batch job with a single step running
 * MallDayFaceStaReCalTasklet. The step bean is built first and passed, matched by name, into the
 * job bean, which keeps its execution records in the supplied JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.MallDayFaceStaReCalTasklet;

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
public class MallDayFaceStaReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(MallDayFaceStaReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "mallDayFaceStaReCalJob")
    public Job mallDayFaceStaReCalJob(JobRepository jobRepository, Step mallDayFaceStaReCalStep) {
        // RunIdIncrementer raises run.id by one for each launch, for example from 8 to 9, so the
        // job can be started again after a completed run.
        return this.jobBuilderFactory.get("mallDayFaceStaReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(mallDayFaceStaReCalStep)
                .build();
    }

    /**
     * Its bean name mallDayFaceStaReCalStep equals the job method's Step parameter, which is what
     * lets Spring inject this step there.
     */
    @Bean(name = "mallDayFaceStaReCalStep")
    public Step mallDayFaceStaReCalStep(MallDayFaceStaReCalTasklet mallDayFaceStaReCalTasklet){
        return this.stepBuilderFactory.get("mallDayFaceStaReCalStep")
                .tasklet(mallDayFaceStaReCalTasklet)
                .build();
    }
}
