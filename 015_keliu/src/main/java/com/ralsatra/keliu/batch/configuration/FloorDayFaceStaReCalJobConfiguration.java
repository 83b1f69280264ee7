/*
 * Declares the floorDayFaceStaReCalJob batch job and its only step, which runs
 * FloorDayFaceStaReCalTasklet. The step bean is created first and passed into the job bean, whose
 * runs are stored through the supplied JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.FloorDayFaceStaReCalTasklet;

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
public class FloorDayFaceStaReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(FloorDayFaceStaReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Bean(name = "floorDayFaceStaReCalJob")
    public Job floorDayFaceStaReCalJob(JobRepository jobRepository, Step floorDayFaceStaReCalStep) {
        // With RunIdIncrementer each launch gets the previous run.id plus one, so repeated starts
        // with otherwise equal parameters create separate job instances.
        return this.jobBuilderFactory.get("floorDayFaceStaReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(floorDayFaceStaReCalStep)
                .build();
    }

    /**
     * The parameter and the bean are both named floorDayFaceStaReCalStep, which lets Spring inject
     * this step into the job above. The tasklet is called again for as long as it returns
     * CONTINUABLE.
     */
    @Bean(name = "floorDayFaceStaReCalStep")
    public Step floorDayFaceStaReCalStep(FloorDayFaceStaReCalTasklet floorDayFaceStaReCalTasklet) {
        return this.stepBuilderFactory.get("floorDayFaceStaReCalStep")
                .tasklet(floorDayFaceStaReCalTasklet)
                .build();
    }
}
