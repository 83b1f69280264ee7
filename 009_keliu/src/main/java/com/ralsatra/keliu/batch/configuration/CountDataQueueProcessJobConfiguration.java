/*
 * Defines a job whose single step processes the Redis queue countData, with the step built by
 * QueueProcessStepBuilder from a queue name, step name, step factory and RedisTemplate. The
 * processor appends the text processor to each string. The writer does nothing with the results,
 * so processed items are stored nowhere in this code.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.queue.QueueProcessStepBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;

@Configuration
public class CountDataQueueProcessJobConfiguration implements ApplicationContextAware {
    private final Logger logger = LoggerFactory.getLogger(CountDataQueueProcessJobConfiguration.class);
    private ApplicationContext applicationContext;
    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;
    @Autowired
    private JobLauncher jobLauncher;
    /**
     * There is one builder instance for this configuration object, and its setters are called
     * once, when the step bean is created.
     */
    private QueueProcessStepBuilder<String, String> queueProcessStepBuilder = new QueueProcessStepBuilder<String, String>();

    /**
     * 计数数据队列处理任务
     * @param jobRepository
     * @param countDataQueueProcessStep
     * @return
     */
    @Bean(name = "countDataQueueProcessJob")
    public Job countDataQueueProcessJob(JobRepository jobRepository,
                                        Step countDataQueueProcessStep) {
        // Only the step and a RunIdIncrementer are registered, with no job listener; each launch
        // made through the incrementer gets a new run.id.
        return jobBuilderFactory.get("countDataQueueProcessJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository).start(countDataQueueProcessStep)
                .build();
    }

    /**
     * 任务步骤配置
     * @param redisTemplate
     * @return
     */
    @Bean("countDataQueueProcessStep")
    public Step countDataQueueProcessStep(RedisTemplate redisTemplate) {
        // The builder receives the queue name, step name, factory and RedisTemplate before
        // build(), and build() returns the step that the job starts.
        return queueProcessStepBuilder
                .queueName("countData")
                .stepBuilderFactory(stepBuilderFactory)
                .stepName("countDataQueueProcessStep")
                .redisTemplate(redisTemplate)
                .processor(item -> {
                    // For example, the item "abc" becomes "abcprocessor".
                    return item + "processor";
                })
                .writer(items -> {
                })
                .build();
    }


    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
