/*
 * Registers the gateHourFaceStaReCalJob batch job with a single step that hands its work to
 * GateHourFaceStaReCalTasklet. Spring wires the step into the job through the matching parameter
 * name, and the job's runs are kept in the supplied JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.GateHourFaceStaReCalTasklet;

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
public class GateHourFaceStaReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(GateHourFaceStaReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "gateHourFaceStaReCalJob")
    public Job gateHourFaceStaReCalJob(JobRepository jobRepository, Step gateHourFaceStaReCalStep){
        // Through RunIdIncrementer, each launch gets a run.id one above the previous, for example
        // 6 and then 7, so every start is a separate instance.
        return this.jobBuilderFactory.get("gateHourFaceStaReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(gateHourFaceStaReCalStep)
                .build();
    }
    /**
     * The step calls the tasklet again while it returns CONTINUABLE and finishes once it returns
     * FINISHED. It is injected by its bean name.
     */
    @Bean(name = "gateHourFaceStaReCalStep")
    public Step gateHourFaceStaReCalStep(GateHourFaceStaReCalTasklet gateHourFaceStaReCalTasklet){
        return this.stepBuilderFactory.get("gateHourFaceStaReCalStep")
                .tasklet(gateHourFaceStaReCalTasklet)
                .build();
    }
}
