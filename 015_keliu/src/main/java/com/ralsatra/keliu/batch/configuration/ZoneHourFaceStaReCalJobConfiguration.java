/*
 * Defines zoneHourFaceStaReCalJob with one step, zoneHourFaceStaReCalStep, that invokes
 * ZoneHourFaceStaReCalTasklet; the job starts and ends with that step, so its status is the
 * tasklet's result.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.ZoneHourFaceStaReCalTasklet;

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
public class ZoneHourFaceStaReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(ZoneHourFaceStaReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * The job records its instances in the injected JobRepository under this name, and
     * RunIdIncrementer provides a new run.id for each launch that asks for the next parameters.
     */
    @Bean(name = "zoneHourFaceStaReCalJob")
    public Job zoneHourFaceStaReCalJob(JobRepository jobRepository, Step zoneHourFaceStaReCalStep) {
        return jobBuilderFactory.get("zoneHourFaceStaReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(zoneHourFaceStaReCalStep).build();
    }

    @Bean(name = "zoneHourFaceStaReCalStep")
    public Step zoneFaceStaReCalStep(ZoneHourFaceStaReCalTasklet zoneHourFaceStaReCalTasklet) {
        return stepBuilderFactory.get("zoneHourFaceStaReCalStep")
                .tasklet(zoneHourFaceStaReCalTasklet)
                .build();
    }
}
