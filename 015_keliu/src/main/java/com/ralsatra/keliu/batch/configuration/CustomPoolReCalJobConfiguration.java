/*
 * Builds customPoolReCalJob, a Spring Batch job with one step that hands its work to
 * CustomPoolReCalTasklet. Both builder factories are field-injected, and Spring fills them before
 * it calls the bean methods that use them.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.CustomPoolReCalTasklet;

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
public class CustomPoolReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(FaceRecognitionSimulationJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "customPoolReCalJob")
    public Job customPoolReCalJob(JobRepository jobRepository, Step customPoolReCalStep) {
        // The job name is the key under which the repository records instances and executions, so
        // renaming it separates new runs from past history.
        return jobBuilderFactory.get("customPoolReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(customPoolReCalStep)
                .build();
    }

    @Bean(name = "customPoolReCalStep")
    public Step customPoolReCalStep(CustomPoolReCalTasklet customPoolReCalTasklet) {
        // The step calls the tasklet until it reports it is finished, with the builder factory's
        // default transaction manager around each call.
        return stepBuilderFactory.get("customPoolReCalStep")
                .tasklet(customPoolReCalTasklet)
                .build();
    }
}
