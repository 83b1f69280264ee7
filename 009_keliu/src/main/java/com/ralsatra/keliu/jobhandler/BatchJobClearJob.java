/*
 * Clears Spring Batch execution records on a schedule, picking one of two cleanups by the type of
 * the optional BatchConfigurer. execute runs daily at midnight and calls
 * BatchJobService.clearBatch. execute1 runs every ten minutes and clears the VionBatchConfigurer's
 * job repository factory. The instanceof guards make the two paths exclusive, so on any run only
 * one of them does work. Both methods print and swallow exceptions, so the end log line is always
 * written.
 */
package com.ralsatra.keliu.jobhandler;

import com.ralsatra.keliu.configuration.BatchConfiguration;
import com.ralsatra.keliu.service.BatchJobService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.configuration.annotation.BatchConfigurer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class BatchJobClearJob {


    Logger logger = LoggerFactory.getLogger(BatchJobClearJob.class);
    @Autowired
    BatchJobService batchJobService;
    /**
     * Optional, so this may be null. Each cleanup checks its type before running, and execute1
     * casts it only when it is a VionBatchConfigurer.
     */
    @Autowired(required = false)
    private BatchConfigurer  batchConfigurer;

    /**
     *   清理Spring Batch的过程信息表
     * @throws Exception
     */
    @Scheduled(cron="0 0 0 * * ?")
    @ConditionalOnMissingBean(value = {BatchConfiguration.VionBatchConfigurer.class})
    public void execute() throws Exception {
        // When the Vion configurer is present, its own cleanup in execute1 takes over, so this one
        // stops.
        if (batchConfigurer instanceof BatchConfiguration.VionBatchConfigurer) {
            return;
        }
        logger.info("BatchJob执行记录清理任务开始");
        try{
            batchJobService.clearBatch();
        }catch (Exception e) {
            e.printStackTrace();
        }
        logger.info("BatchJob执行记录清理任务结束");
    }
    /**
     * The cron fires at second 0 of minutes 1, 11, 21, 31, 41 and 51 of every hour.
     */
    @Scheduled(cron="0 1/10 * * * ?")
    @ConditionalOnBean(value = {BatchConfiguration.VionBatchConfigurer.class})
    public void execute1() throws Exception {
        if (!(batchConfigurer instanceof BatchConfiguration.VionBatchConfigurer)) {
            return;
        }
        logger.info("BatchJob执行记录清理任务开始");
        try{
            ((BatchConfiguration.VionBatchConfigurer)batchConfigurer).getJobRepositoryFactory().clear();
        }catch (Exception e) {
            e.printStackTrace();
        }
        logger.info("BatchJob执行记录清理任务结束");
    }
}
