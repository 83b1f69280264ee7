/*
 * Declares the Spring Batch job faceRecognitionSimulationJob with a single step that executes
 * FaceRecognitionSimulationTasklet. The step is created first, since the job method needs it as an
 * argument, and the job is then built to start and end with that step.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.FaceRecognitionSimulationTasklet;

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
public class FaceRecognitionSimulationJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(FaceRecognitionSimulationJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "faceRecognitionSimulationJob")
    public Job faceRecognitionSimulationJob(JobRepository jobRepository, Step faceRecognitionSimulationStep) {
        // Each launch needs distinct parameters to form a new job instance. RunIdIncrementer
        // supplies them when the launcher uses it; without new parameters, a repeat run would find
        // an instance that is already complete.
        return jobBuilderFactory.get("faceRecognitionSimulationJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(faceRecognitionSimulationStep)
                .build();
    }

    @Bean(name = "faceRecognitionSimulationStep")
    public Step faceRecognitionSimulationStep(FaceRecognitionSimulationTasklet faceRecognitionSimulationTasklet) {
        return stepBuilderFactory.get("faceRecognitionSimulationStep")
                .tasklet(faceRecognitionSimulationTasklet)
                .build();
    }
}
