/*
 * Wires gateHourCountDataReCalJob, a one-step batch job whose step runs
 * GateHourCountDataReCalTasklet. The step bean is created before the job bean, which takes it as a
 * parameter and records its executions in the injected JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.GateHourCountDataReCalTasklet;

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
public class GateHourCountDataReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(GateHourCountDataReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "gateHourCountDataReCalJob")
    public Job gateHourCountDataReCalJob(JobRepository jobRepository, Step gateHourCountDataReCalStep){
        // RunIdIncrementer advances run.id by one per launch, for example from 4 to 5, so starting
        // the job again creates a fresh instance rather than reusing a finished one.
        return this.jobBuilderFactory.get("gateHourCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(gateHourCountDataReCalStep)
                .build();
    }
    /**
     * The bean is named gateHourCountDataReCalStep to match the job's parameter, which is how
     * Spring injects this step instead of another Step bean.
     */
    @Bean(name = "gateHourCountDataReCalStep")
    public Step gateHourCountDataReCalStep(GateHourCountDataReCalTasklet gateHourCountDataReCalTasklet){
        return this.stepBuilderFactory.get("gateHourCountDataReCalStep")
                .tasklet(gateHourCountDataReCalTasklet)
                .build();
    }
}
