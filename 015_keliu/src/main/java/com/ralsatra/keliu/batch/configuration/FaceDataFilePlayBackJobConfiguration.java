/*
 * Declares faceDataFilePlayBackJob, a single-step Spring Batch job. Its step runs the
 * FaceDataFilePlayBackTasklet bean, and its executions are recorded in the JobRepository passed to
 * the builder.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.FaceDataFilePlayBackTasklet;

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
public class FaceDataFilePlayBackJobConfiguration {

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * Bean names are fixed here. The job's Step parameter is matched by name to
     * faceDataFilePlayBackStep, since other Step beans exist too.
     */
    @Bean(name = "faceDataFilePlayBackJob")
    public Job faceDataFilePlayBackJob(JobRepository jobRepository, Step faceDataFilePlayBackStep) {
        return jobBuilderFactory.get("faceDataFilePlayBackJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(faceDataFilePlayBackStep)
                .build();
    }

    @Bean(name = "faceDataFilePlayBackStep")
    public Step faceDataFilePlayBackStep(FaceDataFilePlayBackTasklet faceDataFilePlayBackTasklet) {
        // The tasklet step runs execute in a transaction and repeats it while the tasklet returns
        // CONTINUABLE. It stops on FINISHED or an exception.
        return stepBuilderFactory.get("faceDataFilePlayBackStep")
                .tasklet(faceDataFilePlayBackTasklet)
                .build();
    }
}
