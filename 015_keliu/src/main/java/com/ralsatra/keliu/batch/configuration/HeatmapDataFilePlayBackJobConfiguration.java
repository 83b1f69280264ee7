/*
 * Sets up heatmapDataFilePlayBackJob as a one-step job. The step heatmapDataFilePlayBackStep
 * delegates to the HeatmapDataFilePlayBackTasklet bean, and the job records its runs in the
 * injected JobRepository.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.tasklet.HeatmapDataFilePlayBackTasklet;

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
public class HeatmapDataFilePlayBackJobConfiguration {

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * The Step parameter carries the step's bean name, so by-name resolution picks
     * heatmapDataFilePlayBackStep among the many Step beans.
     */
    @Bean(name = "heatmapDataFilePlayBackJob")
    public Job heatmapDataFilePlayBackJob(JobRepository jobRepository, Step heatmapDataFilePlayBackStep) {
        return jobBuilderFactory.get("heatmapDataFilePlayBackJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(heatmapDataFilePlayBackStep)
                .build();
    }

    @Bean(name = "heatmapDataFilePlayBackStep")
    public Step heatmapDataFilePlayBackStep(HeatmapDataFilePlayBackTasklet heatmapDataFilePlayBackTasklet) {
        // The repository records this step's executions under the step name given to the builder.
        // The tasklet is repeated while it returns CONTINUABLE.
        return stepBuilderFactory.get("heatmapDataFilePlayBackStep")
                .tasklet(heatmapDataFilePlayBackTasklet)
                .build();
    }
}
