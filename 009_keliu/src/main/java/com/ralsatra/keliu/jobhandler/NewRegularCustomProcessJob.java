/*
 * Runs once a minute to split pending face-recognition rows into id slices and start one batch job
 * per slice. faceRecognitionRecordtiming passes a two-day cutoff and a hash of this host's address
 * to the DAO's update and select calls, then takes the id span of the selected rows. It divides
 * that span into at most ten slices of about 1000 ids each and launches every slice
 * asynchronously, returning without waiting. main replays the slicing arithmetic with fixed ids.
 */
package com.ralsatra.keliu.jobhandler;

import com.ralsatra.keliu.dao.FaceRecognitionDao;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.util.DateUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.SimpleAsyncTaskExecutor;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class NewRegularCustomProcessJob {

    @Autowired
    JobRepository jobRepository;


    private Logger logger = LoggerFactory.getLogger(NewRegularCustomProcessJob.class);

    @Autowired
    Job newRegularCustomJob;

    @Autowired
    private FaceRecognitionDao faceRecognitionDao;

    /**
     * 60秒执行一次
     */
    @Scheduled(cron = "40 0/1 * * * ?")
    public void faceRecognitionRecordtiming() throws Exception {
        // The cron fires at second 40 of every minute; this cutoff, two days before now, goes to
        // both DAO calls below.
        Date date = DateUtil.addDays(new Date(), -2);
        logger.info("新老顾客识别启动,开始时间为:{}", DateUtil.format(DateUtil.FORMAT_SHORT, date));
        InetAddress localHost = InetAddress.getLocalHost();
        String hostAddress = localHost.getHostAddress();
        // Hash of this host's textual IP address; the same value goes to the update and to the
        // select, and hosts with different addresses usually get different values.
        int hashcode = hostAddress.hashCode();
        Boolean bl = faceRecognitionDao.updateRowsByHashCode(date, hashcode);
        if (!bl) {
            logger.error("新老顾客处理-没有更新hashcode的条目数，跳过本次处理");
            return;
        }
        List<FaceRecognition> faceRecognitions = faceRecognitionDao.selectIdsByHashCode(date, hashcode);
        if (faceRecognitions == null || faceRecognitions.size() < 1) {
            logger.info("待处理数据条目为0,新老顾客识别结束");
            return;
        }


        // Min and max come from the first and last elements, so the list must be sorted by
        // ascending id, or the slices will miss or repeat ids.
        FaceRecognition faceRecognitionMin = faceRecognitions.get(0);
        FaceRecognition faceRecognitionMax = faceRecognitions.get(faceRecognitions.size() - 1);


        Long maxId = faceRecognitionMax.getId();
        Long minId = faceRecognitionMin.getId();
        if (minId < 0) {
            minId = 0L;
        }
        logger.info("需要处理的数据范围 {}-{}", minId, maxId);
        if (maxId == null || minId == null) {
            return;

        }

        // With an async executor, run returns as soon as a job has started, and each job runs on
        // its own new thread; afterPropertiesSet validates the launcher before use.
        SimpleAsyncTaskExecutor simpleAsyncTaskExecutor = new SimpleAsyncTaskExecutor();
        simpleAsyncTaskExecutor.setThreadNamePrefix("newRegularCustomExecutor-");
        SimpleJobLauncher sjl = new SimpleJobLauncher();
        sjl.setTaskExecutor(simpleAsyncTaskExecutor);
        sjl.setJobRepository(jobRepository);
        sjl.afterPropertiesSet();

        List<JobExecution> jobExecutions = new ArrayList<>();
        long count = maxId - minId + 1;
        System.out.println(count);
        // Rounds count up to whole thousands and caps the result at 10, so 2500 ids give 3 slices
        // and 25000 ids give 10.
        long threadNum = (count / 1000) + (count % 1000 == 0 ? 0 : 1);
        if (threadNum > 10) {
            threadNum = 10;
        }
        logger.info("需要开启 {} 个线程进行处理", threadNum);

        // Integer division keeps the slices about equal: 2500 ids over 3 slices gives a step of
        // 833.
        long step = count / threadNum;

        for (int i = 0; i < threadNum; i++) {
            // Each slice ends where the next one begins, and the last ends at maxId + 1. Every id
            // is therefore handled once only if the job treats maxId as exclusive; ids 0 to 2499
            // give the ranges 0-833, 833-1666 and 1666-2500.
            Long endNum = minId + step;
            if (i == threadNum - 1) {
                endNum = maxId + 1;
            }

            Hashtable<String, Long> parameter = new Hashtable<>();
            parameter.put("time", System.currentTimeMillis() + i);
            parameter.put("minId", minId);
            parameter.put("maxId", endNum);
            logger.info("开启第 {} 个线程，处理范围 {}-{}", i + 1, minId, endNum);

            // Adding i to the current time makes each launch's parameters distinct, so Spring
            // Batch creates a new job instance for every slice instead of treating a launch as a
            // repeat.
            JobParameters jobParameters = new JobParametersBuilder().addLong("minId", minId).addLong("maxId", endNum).addLong("time", System.currentTimeMillis() + i).toJobParameters();
            JobExecution run = sjl.run(newRegularCustomJob, jobParameters);
            logger.info("开启完成 {} 个线程，处理范围 {}-{}", i + 1, minId, endNum);
            jobExecutions.add(run);
            minId = endNum;
        }

        // Logged once every slice has been launched, not when the jobs finish.
        logger.info("新老顾客识别完成");

    }

    /**
     * Replays the slicing arithmetic on fixed ids; with equal min and max, count and step are both
     * 1, and the single range 225204-225205 is printed.
     */
    public static void main(String[] args) {
        long maxId = 225204;
        long minId = 225204;
        long count = maxId - minId + 1;
        System.out.println(count);
        long threadNum = (count / 1000) + (count % 1000 == 0 ? 0 : 1);
        if (threadNum > 10) {
            threadNum = 10;
        }
        System.out.println(threadNum);
        long step = count / threadNum;

        for (int i = 0; i < threadNum; i++) {
            Long endNum = minId + step;
            if (i == threadNum - 1) {
                endNum = maxId + 1;
            }


            System.out.println(i + "\t" + minId + "\t" + endNum);
            minId = endNum;
        }


    }
}
