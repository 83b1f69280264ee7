/*
 * Calls ClearService.delete() on a Spring cron schedule and prints any Exception instead of
 * letting it propagate.
 */
package com.ralsatra.keliu.scheduled;

import com.ralsatra.keliu.service.ClearService;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class PicClearScheduleJob {

    @Resource
    private ClearService clearService;

    /**
     * The fields are second, minute, hour, day, month and weekday, so this fires at second 0 of
     * every minute.
     */
    @Scheduled(cron = "0 0/1 * * * ?")
    public void clear() {
        try {
            clearService.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
