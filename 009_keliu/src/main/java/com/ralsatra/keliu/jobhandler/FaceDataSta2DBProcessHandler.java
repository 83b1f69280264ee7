/*
 * Launches faceDataStaRedis2DBJob synchronously at second 30 of minutes 5, 10 and so on up to 55,
 * so minute 0 is skipped. Each run uses a new launcher on the shared JobRepository with a random
 * uuid parameter and logs start and end times.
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
public class FaceDataSta2DBProcessHandler {

    @Autowired
    Job faceDataStaRedis2DBJob;

    @Autowired
    JobRepository jobRepository;

    private Logger logger = LoggerFactory.getLogger(FaceDataSta2DBProcessHandler.class);

    @Scheduled(cron = "30 5/5 * * * ?")
    public void execute() throws Exception {
        long time = System.currentTimeMillis();
        logger.info("FaceDataSta2DBProcessHandler start:" + time);
        SimpleJobLauncher sjl = new SimpleJobLauncher();
        sjl.setJobRepository(jobRepository);
        // afterPropertiesSet is required because the launcher is not a Spring bean; it checks the
        // repository and installs the default synchronous executor.
        sjl.afterPropertiesSet();
        JobParameters jobParameters = new JobParametersBuilder().addString("uuid", UUID.randomUUID().toString()).toJobParameters();
        sjl.run(faceDataStaRedis2DBJob,jobParameters);
        time = System.currentTimeMillis();
        logger.info("FaceDataSta2DBProcessHandler end:" + time);
    }
}
