/*
 * Defines a single-step Spring Batch job whose one step runs the injected
 * CountDataSimulationTasklet. Spring builds the step bean first because the job method takes it as
 * a parameter.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.CountDataSimulationTasklet;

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
public class CountDataSimulationJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(CountDataSimulationJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * When several Step beans exist in the context, Spring picks this parameter's bean by its
     * name, so it must stay equal to the step bean name.
     */
    @Bean(name = "countDataSimulationJob")
    public Job countDataSimulationJob(JobRepository jobRepository, Step countDataSimulationStep) {
        // RunIdIncrementer lets a launcher that applies it start a new job instance each run
        // instead of reusing a completed one with the same parameters.
        return jobBuilderFactory.get("countDataSimulationJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(countDataSimulationStep)
                .build();
    }

    @Bean(name = "countDataSimulationStep")
    public Step countDataSimulationStep(CountDataSimulationTasklet countDataSimulationTasklet) {
        return stepBuilderFactory.get("countDataSimulationStep")
                .tasklet(countDataSimulationTasklet)
                .build();
    }
}
