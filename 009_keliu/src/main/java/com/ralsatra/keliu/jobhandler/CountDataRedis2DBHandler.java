/*
 * Launches countDataRedis2DBJob every five minutes, at second 10 of minutes 1, 6, 11 and so on up
 * to 56. Each run builds a new SimpleJobLauncher on the shared JobRepository and logs start and
 * end times in milliseconds.
 */
package com.ralsatra.keliu.jobhandler;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class CountDataRedis2DBHandler {


    @Autowired
    Job countDataRedis2DBJob;
    @Autowired
    JobRepository jobRepository;
    private Logger logger = LoggerFactory.getLogger(CountDataRedis2DBHandler.class);

    /**
     *  每5分钟执行一次
     */
    @Scheduled(cron = "10 1/5 * * * ?")
    public void execute() throws Exception {
        long time = System.currentTimeMillis();
        logger.info("CountDataRedis2DBHandler start:" + time);
        // No task executor is set, so the job runs on the scheduler thread and the end time is
        // logged only after it finishes.
        SimpleJobLauncher sjl = new SimpleJobLauncher();
        sjl.setJobRepository(jobRepository);
        sjl.afterPropertiesSet();
        // A random uuid parameter makes each launch a new JobInstance, so a completed earlier run
        // never blocks this one.
        JobParameters jobParameters = new JobParametersBuilder().addString("uuid", UUID.randomUUID().toString()).toJobParameters();
        sjl.run(countDataRedis2DBJob,jobParameters);
        time = System.currentTimeMillis();
        logger.info("CountDataRedis2DBHandler end:" + time);
    }
}
