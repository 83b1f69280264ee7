/*
 * Registers customRaCalJob and its only step customRaCalStep, which delegates its work to
 * CustomReCalTasklet. The beans are known by the names given in the annotations, so launchers and
 * lookups must use them exactly as spelled there.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.CustomReCalTasklet;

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
public class CustomReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(CustomReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * The Step parameter is named after the step bean so Spring can choose it by name among
     * several Step beans.
     */
    @Bean(name = "customRaCalJob")
    public Job customRaCalJob(JobRepository jobRepository, Step customRaCalStep) {
        // The repository call sets the injected JobRepository for this job, and the incrementer
        // adds a new run id when a launcher asks for the next parameters.
        return jobBuilderFactory.get("customRaCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(customRaCalStep)
                .build();
    }

    @Bean(name = "customRaCalStep")
    public Step customRaCalStep(CustomReCalTasklet customReCalTasklet) {
        return stepBuilderFactory.get("customRaCalStep")
                .tasklet(customReCalTasklet)
                .build();
    }
}
