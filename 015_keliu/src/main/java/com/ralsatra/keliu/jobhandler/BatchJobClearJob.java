/*
 * Runs two scheduled cleanup tasks in the Spring scheduler. execute fires daily at midnight
 * (second 0, minute 0, hour 0) and asks BatchJobService to clear batch data. execute1 fires at
 * second 0 of every minute and clears the map held by the job repository factory of the injected
 * batch configurer. Each task catches and prints any exception, so one failed run does not stop
 * later runs.
 */
package com.ralsatra.keliu.jobhandler;

import com.ralsatra.keliu.Service.BatchJobService;
import com.ralsatra.keliu.configuration.BatchConfiguration;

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
     * Optional, so it stays null when no BatchConfigurer bean exists; execute1 then does nothing,
     * because instanceof is false for null.
     */
    @Autowired(required = false)
    private BatchConfigurer batchConfigurer;

    @Scheduled(cron = "0 0 0 * * ?")
    @ConditionalOnMissingBean(BatchConfiguration.VionBatchConfigurer.class)
    public void execute() throws Exception{
        try{
            batchJobService.clearBatch();
        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    @Scheduled(cron = "0 0/1 * * * ?")
    @ConditionalOnBean(BatchConfiguration.VionBatchConfigurer.class)
    public void execute1() throws Exception{
        try{
            //清空保存的jobRepository的Map
            if (batchConfigurer instanceof BatchConfiguration.VionBatchConfigurer) {
                ((BatchConfiguration.VionBatchConfigurer)batchConfigurer).getJobRepositoryFactory().clear();
            }
        }catch (Exception e ){
            e.printStackTrace();
        }
    }
}
