/*
 * Builds faceDataRedisListJob, which runs one step, faceDataRedisListStep, and all of that step's
 * work is in the FaceDataRedisListTasklet bean.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.FaceDataRedisListTasklet;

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
public class FaceDataRedisListJobConfiguration {

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * jobRepository is passed in and set explicitly on the builder. The step is injected by its
     * bean name, as several Step beans share the type.
     */
    @Bean(name = "faceDataRedisListJob")
    public Job faceDataRedisListJob(JobRepository jobRepository, Step faceDataRedisListStep) {
        // The incrementer only takes effect for launches that ask for the next parameters. Each
        // such run then gets a new run.id and hence a new job instance.
        return jobBuilderFactory.get("faceDataRedisListJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(faceDataRedisListStep)
                .build();
    }

    @Bean(name = "faceDataRedisListStep")
    public Step faceDataRedisListStep(FaceDataRedisListTasklet faceDataRedisListTasklet) {
        return stepBuilderFactory.get("faceDataRedisListStep")
                .tasklet(faceDataRedisListTasklet)
                .build();
    }
}
