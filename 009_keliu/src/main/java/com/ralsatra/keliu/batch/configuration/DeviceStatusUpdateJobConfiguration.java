/*
 * Registers a job that runs DeviceStatusUpdateTasklet as its only step, described by its own
 * comments as a device registration status check. The step is tasklet based, with no reader or
 * writer, and has an ExecutionContextClearListener attached.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.listener.ExecutionContextClearListener;
import com.ralsatra.keliu.batch.tasklet.DeviceStatusUpdateTasklet;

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

/**
 * 设备状态更新任务
 */
@Configuration
public class DeviceStatusUpdateJobConfiguration {
    private final Logger logger = LoggerFactory.getLogger(DeviceStatusUpdateJobConfiguration.class);
    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * chunk
     */
    private int chunkSize = 1;

    /**
     * 设备注册状态检查任务
     * @param jobRepository
     * @param deviceStatusUpdateStep
     * @return
     */
    @Bean(name = "deviceStatusUpdateJob")
    public Job countDataRedis2DBJob(JobRepository jobRepository,
                                    Step deviceStatusUpdateStep) {
        // The bean is registered as deviceStatusUpdateJob although the method is named
        // countDataRedis2DBJob, so lookups and launches must use the bean name. The step is
        // injected by its bean name deviceStatusUpdateStep, which matches the parameter name.
        return jobBuilderFactory.get("deviceStatusUpdateJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository).start(deviceStatusUpdateStep)
                .build();
    }

    /**
     * 设备注册状态检查任务步骤配置
     * @param deviceStatusUpdateTasklet
     * @return
     */
    @Bean(name = "deviceStatusUpdateStep")
    public Step countDataKey2RedisStep(DeviceStatusUpdateTasklet deviceStatusUpdateTasklet) {
        // Under the default repeat policy, a tasklet step calls the tasklet again until it returns
        // FINISHED, and each call runs in its own transaction.
        return stepBuilderFactory.get("deviceStatusUpdateStep")
                .listener(new ExecutionContextClearListener())
                .tasklet(deviceStatusUpdateTasklet)
                .build();
    }

}
