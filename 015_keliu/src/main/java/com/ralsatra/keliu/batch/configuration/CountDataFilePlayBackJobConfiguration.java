/*
 * Wires the countDataFilePlayBackJob: one job, started with a fresh run id, whose only step hands
 * control to the CountDataFilePlayBackTasklet bean.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.CountDataFilePlayBackTasklet;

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
public class CountDataFilePlayBackJobConfiguration {

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * The Step parameter's name equals the step bean's name, which lets Spring choose this step
     * among the several Step beans of these configurations.
     */
    @Bean(name = "countDataFilePlayBackJob")
    public Job countDataFilePlayBackJob(JobRepository jobRepository, Step countDataFilePlayBackStep) {
        // RunIdIncrementer gives each start through a launcher that uses it a new run.id, so
        // repeated runs with equal parameters make new job instances.
        return jobBuilderFactory.get("countDataFilePlayBackJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(countDataFilePlayBackStep)
                .build();
    }

    @Bean(name = "countDataFilePlayBackStep")
    public Step countDataFilePlayBackStep(CountDataFilePlayBackTasklet countDataFilePlayBackTasklet) {
        return stepBuilderFactory.get("countDataFilePlayBackStep")
                .tasklet(countDataFilePlayBackTasklet)
                .build();
    }
}
