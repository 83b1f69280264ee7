/*
 * Boots the Spring application with scheduling enabled. Once the context is up, run copies values
 * from ClientConfig into static fields of Global and then hands the abnormal-data cron expression
 * to ScheduledConfig. init is called before setCron, so Global is filled before the cron is set.
 * If the configured local address is empty, the process exits instead of going on.
 */
package com.ralsatra.keliu;

import com.ralsatra.keliu.configuration.ClientConfig;
import com.ralsatra.keliu.runner.ScheduledConfig;
import com.ralsatra.keliu.util.Util;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class AlarmApplication implements CommandLineRunner {

    private static final Logger log = LoggerFactory.getLogger(AlarmApplication.class);

    @Autowired
    private ClientConfig config;

    @Autowired
    private ScheduledConfig scheduledConfig;

    /**
     * When no property is set, the default cron uses Spring's six fields: it fires at second 0 of
     * minutes 0 and 30 of each hour from 9 through 23, every day.
     */
    @Value("${abnormal-data-cron:0 0/30 9-23 * * ?}")
    private String abnormalDataCron;

    /**
     * 入口函数
     */
    public static void main(String[] args) {
        try {
            SpringApplication.run(AlarmApplication.class, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run(String... strings) throws Exception {
        init();
        scheduledConfig.setCron(abnormalDataCron);
    }

    private void init() {
        //全局配置初始化
        Global.DURING = TimeUnit.MINUTES.toMillis(config.getDuring());
        Global.DELAY = TimeUnit.HOURS.toMillis(config.getDelay());
        Global.CLIENT_VERSION = config.getVersion();
        Global.TARGET_HOST = config.getTarget();
        String ip = config.getLocalAddress();
        // System.exit does not return, so an empty address leaves CLIENT_NAME unset, and run never
        // reaches setCron.
        if (Util.isEmpty(ip)) {
            log.error("无法获取本机ip地址,系统退出!!!!!!!!!!!!!!!!!!!!!!!!");
            System.exit(-1);
        }
        Global.CLIENT_NAME = config.getName();
    }
}
