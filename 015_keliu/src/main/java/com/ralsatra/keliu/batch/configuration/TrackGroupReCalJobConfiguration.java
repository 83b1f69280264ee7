/*
 * Registers trackGroupReCalJob, a Spring Batch job with the single step trackGroupReCalStep, which
 * runs TrackGroupTasklet. Spring passes the step bean to the job method by parameter name.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.TrackGroupTasklet;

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
public class TrackGroupReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(OssFileDownLoadJobConfiguration.class);

    @Autowired private JobBuilderFactory jobBuilderFactory;
    @Autowired private StepBuilderFactory stepBuilderFactory;

    /**
     * The job stores its execution history in the given JobRepository, and it picks its Step by
     * matching the parameter name to trackGroupReCalStep.
     */
    @Bean(name = "trackGroupReCalJob")
    public Job trackGroupReCalJob(JobRepository jobRepository, Step trackGroupReCalStep) {
        // Parameters derived through RunIdIncrementer carry a growing run.id, so each such launch
        // is a new job instance rather than a repeat of a completed one.
        return jobBuilderFactory.get("trackGroupReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(trackGroupReCalStep)
                .build();
    }

    @Bean(name = "trackGroupReCalStep")
    public Step trackGroupReCalStep(TrackGroupTasklet trackGroupTasklet) {
        // With no transaction manager given, each tasklet call uses the factory's manager, and the
        // step keeps calling the tasklet until it reports FINISHED.
        return stepBuilderFactory.get("trackGroupReCalStep")
                .tasklet(trackGroupTasklet)
                .build();
    }
}
