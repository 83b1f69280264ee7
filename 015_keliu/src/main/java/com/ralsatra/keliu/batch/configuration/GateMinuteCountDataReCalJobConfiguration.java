/*
 * Builds gateMinuteCountDataReCalJob, a Spring Batch job of one tasklet step that runs
 * GateMinuteCountDataReCalTasklet. The step bean is made first and injected by name into the job,
 * whose execution data is written through the given JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.GateMinuteCountDataReCalTasklet;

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
public class GateMinuteCountDataReCalJobConfiguration {
    private final Logger logger = LoggerFactory.getLogger(GateMinuteCountDataReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "gateMinuteCountDataReCalJob")
    public Job gateMinuteCountDataReCalJob(JobRepository jobRepository, Step gateMinuteCountDataReCalStep){
        // RunIdIncrementer increments run.id per launch, for example from 10 to 11, so a job
        // instance that already completed does not block another start.
        return this.jobBuilderFactory.get("gateMinuteCountDataReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(gateMinuteCountDataReCalStep)
                .build();
    }
    /**
     * The bean name and the job parameter are both gateMinuteCountDataReCalStep, which lets Spring
     * tell this step apart from the other Step beans. Renaming one side alone breaks that link.
     */
    @Bean(name = "gateMinuteCountDataReCalStep")
    public Step gateMinuteCountDataReCalStep(GateMinuteCountDataReCalTasklet gateMinuteCountDataReCalTasklet){
        return this.stepBuilderFactory.get("gateMinuteCountDataReCalStep")
                .tasklet(gateMinuteCountDataReCalTasklet)
                .build();
    }
}
