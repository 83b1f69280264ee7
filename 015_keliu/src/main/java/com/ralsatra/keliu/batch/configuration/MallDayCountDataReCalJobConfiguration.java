/*
 * Declares mallDayCountDataReCalJob, a one-step Spring Batch job whose step delegates to
 * MallDayCountDataReCalTasklet. Spring creates the step bean and injects it into the job by
 * matching its name, and the job records its executions in the injected JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.MallDayCountDataReCalTasklet;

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
public class MallDayCountDataReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(MallDayCountDataReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "mallDayCountDataReCalJob")
    public Job mallDayCountDataReCalJob(JobRepository jobRepository, Step mallDayCountDataReCalStep){
        // With RunIdIncrementer, the run.id parameter goes up by one at each launch, for example
        // from 1 to 2, which gives every start its own job instance.
        return this.jobBuilderFactory.get("mallDayCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(mallDayCountDataReCalStep)
                .build();
    }

    /**
     * The step calls the tasklet in a loop while it answers CONTINUABLE and ends when it answers
     * FINISHED. Its bean name matches the job's Step parameter.
     */
    @Bean(name = "mallDayCountDataReCalStep")
    public Step mallDayCountDataReCalStep(MallDayCountDataReCalTasklet mallDayCountDataReCalTasklet){
        return this.stepBuilderFactory.get("mallDayCountDataReCalStep")
                .tasklet(mallDayCountDataReCalTasklet)
                .build();
    }
}
