/*
 * Configures zoneDayFaceStaReCalJob, a Spring Batch job with one step that hands all its work to
 * ZoneDayFaceStaReCalTasklet; the step bean is built from the tasklet and then passed into the job
 * bean.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.ZoneDayFaceStaReCalTasklet;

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
public class ZoneDayFaceStaReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(ZoneDayFaceStaReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * The Step argument is resolved by name among the context's Step beans, which is why it is
     * spelled exactly like the step bean name.
     */
    @Bean(name = "zoneDayFaceStaReCalJob")
    public Job zoneDayFaceStaReCalJob(JobRepository jobRepository, Step zoneDayFaceStaReCalStep) {
        return jobBuilderFactory.get("zoneDayFaceStaReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(zoneDayFaceStaReCalStep).build();
    }

    /**
     * The explicit bean name registers this step as zoneDayFaceStaReCalStep even though the method
     * is called zoneFaceStaReCalStep; the string in get() is the name stored with its executions.
     */
    @Bean(name = "zoneDayFaceStaReCalStep")
    public Step zoneFaceStaReCalStep(ZoneDayFaceStaReCalTasklet zoneDayFaceStaReCalTasklet) {
        return stepBuilderFactory.get("zoneDayFaceStaReCalStep")
                .tasklet(zoneDayFaceStaReCalTasklet)
                .build();
    }
}
