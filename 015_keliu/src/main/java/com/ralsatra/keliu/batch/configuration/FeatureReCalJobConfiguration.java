/*
 * Sets up featureReCalJob, a one-step Spring Batch job whose step runs FeatureReCalTasklet. The
 * beans are registered under the names in their annotations rather than the method names, so
 * references elsewhere must use featureReCalJob and featureReCalStep.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.FeatureReCalTasklet;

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
public class FeatureReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(FeatureReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * The featureReCalStep parameter name matters when more than one Step bean is present, because
     * Spring then resolves it by bean name.
     */
    @Bean(name = "featureReCalJob")
    public Job customReCalJob(JobRepository jobRepository, Step featureReCalStep) {
        return jobBuilderFactory.get("featureReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(featureReCalStep)
                .build();
    }

    @Bean(name = "featureReCalStep")
    public Step customRaCalStep(FeatureReCalTasklet featureReCalTasklet) {
        // Each call of the tasklet runs inside a transaction from the factory's default manager.
        return stepBuilderFactory.get("featureReCalStep")
                .tasklet(featureReCalTasklet)
                .build();
    }
}
