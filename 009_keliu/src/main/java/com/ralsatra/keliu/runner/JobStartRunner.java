package com.ralsatra.keliu.runner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.core.task.SimpleAsyncTaskExecutor;
import org.springframework.stereotype.Component;

/**
 * Starts the endless Redis-fed jobs once, after the work queues are back on their lists
 * (WorkQueueProcessRunner), each on its own thread with a fresh "date" parameter; JobRestartListener
 * starts them again whenever they end. One consumer per list: rawFaceDataProcessJob and
 * countDataQueueProcessJob read the same lists as faceDataProcessJob and rawCountDataProcessJob and
 * are not started.
 */
@Component
@Order(20)
public class JobStartRunner implements CommandLineRunner {

    private final Logger logger = LoggerFactory.getLogger(JobStartRunner.class);

    public static final String[] JOB_NAMES = {"rawCountDataProcessJob", "faceDataProcessJob", "rawHeatmapDataProcessJob",
            "gateRetentionDataProcessJob", "deviceProcessJob", "channelSnapshotDataProcessJob"};

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private JobRepository jobRepository;

    @Override
    public void run(String... args) throws Exception {
        SimpleJobLauncher launcher = new SimpleJobLauncher();
        launcher.setJobRepository(jobRepository);
        launcher.setTaskExecutor(new SimpleAsyncTaskExecutor());
        launcher.afterPropertiesSet();
        for (String jobName : JOB_NAMES) {
            try {
                launcher.run(applicationContext.getBean(jobName, Job.class),
                        new JobParametersBuilder().addLong("date", System.currentTimeMillis()).toJobParameters());
                logger.info("任务{}已启动", jobName);
            } catch (Exception e) {
                logger.error("任务" + jobName + "启动失败", e);
            }
        }
    }
}
