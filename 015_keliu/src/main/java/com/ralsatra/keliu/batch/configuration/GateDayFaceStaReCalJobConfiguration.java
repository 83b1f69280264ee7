/*
 * Creates the gateDayFaceStaReCalJob batch job, made of one tasklet step backed by
 * GateDayFaceStaReCalTasklet. Spring builds the step and passes it to the job by matching names,
 * and the job persists its execution state through the given JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.GateDayFaceStaReCalTasklet;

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
public class GateDayFaceStaReCalJobConfiguration {
    private final Logger logger = LoggerFactory.getLogger(GateDayFaceStaReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "gateDayFaceStaReCalJob")
    public Job gateDayFaceStaReCalJob(JobRepository jobRepository, Step gateDayFaceStaReCalStep) {
        // Because of RunIdIncrementer, each launch carries a run.id one higher than the last, say
        // 9 and then 10, so reruns form new instances.
        return this.jobBuilderFactory.get("gateDayFaceStaReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(gateDayFaceStaReCalStep)
                .build();
    }

    /**
     * The name gateDayFaceStaReCalStep in the annotation must stay equal to the job method's Step
     * parameter for this step to be injected there.
     */
    @Bean(name = "gateDayFaceStaReCalStep")
    public Step gateDayFaceStaReCalStep(GateDayFaceStaReCalTasklet gateDayFaceStaReCalTasklet){
        return this.stepBuilderFactory.get("gateDayFaceStaReCalStep")
                .tasklet(gateDayFaceStaReCalTasklet)
                .build();
    }
}
