package com.ralsatra.keliu.runner;

import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.http.HttpUtil;
import com.ralsatra.keliu.listener.DataBaseListener;
import com.ralsatra.keliu.listener.ListenerGroup;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.scheduling.support.CronTrigger;

/**
 * Runs the basic data checks on abnormal-data-cron from the start; setCron can change it, and
 * each next run follows the cron set last. Their templates are sent to the monitoring platform.
 */
@Configuration
public class ScheduledConfig implements SchedulingConfigurer {
    private static final Logger log = LoggerFactory.getLogger(ScheduledConfig.class);

    @Value("${abnormal-data-cron:0 0/30 9-23 * * ?}")
    private volatile String cron;

    @Autowired
    private ListenerGroup<DataBaseListener> databaseListenerGroup;

    public void setCron(String cron) {
        this.cron = cron;
    }

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        taskRegistrar.addTriggerTask(this::check, context -> new CronTrigger(cron).nextExecutionTime(context));
    }

    private void check() {
        log.info("开始进行数据监测----------------------------");
        List<Template> templates = databaseListenerGroup.start();
        if (templates.size() > 0) {
            HttpUtil.alarm(templates);
        }
    }
}
