/*
 * Builds the job mallHourFaceStaReCalJob with a single step that runs MallHourFaceStaReCalTasklet;
 * Spring creates the step bean first because the job factory method needs it as a parameter.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.MallHourFaceStaReCalTasklet;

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
public class MallHourFaceStaReCalJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(MallHourFaceStaReCalJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * With several Step beans in the context, the Step parameter is matched to the bean whose name
     * equals the parameter name, so renaming either side breaks the wiring.
     */
    @Bean(name = "mallHourFaceStaReCalJob")
    public Job mallHourFaceStaReCalJob(JobRepository jobRepository, Step mallHourFaceStaReCalStep) {
        return jobBuilderFactory.get("mallHourFaceStaReCalJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(mallHourFaceStaReCalStep)
                .build();
    }

    @Bean(name = "mallHourFaceStaReCalStep")
    public Step mallHourFaceStaReCalStep(MallHourFaceStaReCalTasklet mallHourFaceStaReCalTasklet) {
        // The step name is what the job repository records step executions under, so changing it
        // separates new runs from older history.
        return stepBuilderFactory.get("mallHourFaceStaReCalStep")
                .tasklet(mallHourFaceStaReCalTasklet)
                .build();
    }
}
