/*
 * Declares a one-step Spring Batch job, mallMinuteCountDataReCalJob, whose step runs the injected
 * MallMinuteCountDataReCalTasklet; job and step are linked by bean injection rather than by a
 * separate flow definition.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.MallMinuteCountDataReCalTasklet;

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
public class MallMinuteCountDataReCalJobConfiguration {
    private final Logger logger = LoggerFactory.getLogger(MallMinuteCountDataReCalJobConfiguration.class);
    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "mallMinuteCountDataReCalJob")
    public Job mallMinuteCountDataReCalJob(JobRepository jobRepository, Step mallMinuteCountDataReCalStep) {
        // The explicit repository stores this job's instances and executions; the incrementer adds
        // or raises run.id when a launcher asks for the next parameters, so a relaunch is not
        // rejected as an already completed instance.
        return jobBuilderFactory.get("mallMinuteCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(mallMinuteCountDataReCalStep)
                .build();
    }

    @Bean(name = "mallMinuteCountDataReCalStep")
    public Step mallMinuteCountDataReCalStep(MallMinuteCountDataReCalTasklet mallMinuteCountDataReCalTasklet) {
        // The tasklet bean is injected by type and is the whole work of this step.
        return stepBuilderFactory.get("mallMinuteCountDataReCalStep")
                .tasklet(mallMinuteCountDataReCalTasklet)
                .build();
    }
}
