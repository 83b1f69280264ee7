/*
 * Registers faceRecognitionReCalJob with its one tasklet step. Starting the job executes
 * FaceRecognitionReCalTasklet, and the step ends when that tasklet reports it has finished or
 * throws.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.FaceRecognitionReCalTasklet;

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
public class FaceRecognitionReCalJobConfiguration {

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * Spring resolves the Step argument by matching its parameter name to the bean
     * faceRecognitionReCalStep. This is needed because each configuration here adds a Step bean.
     */
    @Bean(name = "faceRecognitionReCalJob")
    public Job faceRecognitionReCalJob(JobRepository jobRepository, Step faceRecognitionReCalStep) {
        // With RunIdIncrementer, the same job can be relaunched with equal parameters, since each
        // launch through the incrementer gets a fresh run.id.
        return jobBuilderFactory.get("faceRecognitionReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(faceRecognitionReCalStep)
                .build();
    }

    @Bean(name = "faceRecognitionReCalStep")
    public Step faceRecognitionReCalStep(FaceRecognitionReCalTasklet faceRecognitionReCalTasklet) {
        return stepBuilderFactory.get("faceRecognitionReCalStep")
                .tasklet(faceRecognitionReCalTasklet)
                .build();
    }
}
