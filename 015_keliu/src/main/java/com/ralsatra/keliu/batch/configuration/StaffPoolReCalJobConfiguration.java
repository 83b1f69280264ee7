/*
 * Builds staffPoolReCalJob as one step that runs StaffPoolReCalTasklet. Spring passes the step
 * bean into the job bean's method, so the step is built first; the job records its runs in the
 * injected JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.StaffPoolReCalTasklet;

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
public class StaffPoolReCalJobConfiguration {

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "staffPoolReCalJob")
    public Job staffPoolReCalJob(JobRepository jobRepository, Step staffPoolReCalStep) {
        // RunIdIncrementer makes the next run.id one higher than the last run's. Starting the job
        // as a next instance, for example through JobOperator.startNextInstance, therefore gives a
        // new job instance rather than the completed one.
        return jobBuilderFactory.get("staffPoolReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(staffPoolReCalStep)
                .build();
    }

    @Bean(name = "staffPoolReCalStep")
    public Step staffPoolReCalStep(StaffPoolReCalTasklet staffPoolReCalTasklet) {
        return stepBuilderFactory.get("staffPoolReCalStep")
                .tasklet(staffPoolReCalTasklet)
                .build();
    }
}
