/*
 * Defines ossFileDownLoadJob, which runs OssFileDownLoadTasklet as its only step. The step bean is
 * injected into the job bean through a parameter with the same name as the step bean.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.OssFileDownLoadTasklet;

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
public class OssFileDownLoadJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(OssFileDownLoadJobConfiguration.class);

    @Autowired private JobBuilderFactory jobBuilderFactory;
    @Autowired private StepBuilderFactory stepBuilderFactory;

    /**
     * The bean name comes from the annotation, so reusing the method name customReCalJob in
     * another configuration class does not clash with this bean. Executions are recorded in the
     * passed JobRepository.
     */
    @Bean(name = "ossFileDownLoadJob")
    public Job customReCalJob(JobRepository jobRepository, Step ossFileDownLoadStep) {
        // The incrementer gives each incremented launch a larger run.id, letting the job start
        // again after a completed run.
        return jobBuilderFactory.get("ossFileDownLoadJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(ossFileDownLoadStep)
                .build();
    }

    @Bean(name = "ossFileDownLoadStep")
    public Step customRaCalStep(OssFileDownLoadTasklet ossFileDownLoadTasklet) {
        // No transaction manager is set here, so the factory's own manager wraps each tasklet
        // call, and the calls repeat until the tasklet returns FINISHED.
        return stepBuilderFactory.get("ossFileDownLoadStep")
                .tasklet(ossFileDownLoadTasklet)
                .build();
    }
}
