/*
 * Launches deviceStatusUpdateJob every minute at second 0, each time on a new launcher with a
 * random uuid parameter. The uuid makes every launch a distinct job instance.
 */
package com.ralsatra.keliu.jobhandler;

import java.util.UUID;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.SimpleAsyncTaskExecutor;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class DeviceUpdateJob {

    @Autowired
    JobRepository jobRepository;
    @Autowired
    Job deviceStatusUpdateJob;

    @Scheduled(cron="0 0/1 * * * ?")
    public void timing() throws Exception {
        SimpleJobLauncher sjl = new SimpleJobLauncher();
        sjl.setJobRepository(jobRepository);
        // Unlike the other handlers, this launcher is asynchronous: run returns at once and the
        // job runs on a new thread, so a slow run can overlap the next minute's launch.
        sjl.setTaskExecutor(new SimpleAsyncTaskExecutor());
        sjl.afterPropertiesSet();
        JobParameters jobParameters = new JobParametersBuilder().addString("uuid", UUID.randomUUID().toString()).toJobParameters();
        sjl.run(deviceStatusUpdateJob,jobParameters);
    }
}
