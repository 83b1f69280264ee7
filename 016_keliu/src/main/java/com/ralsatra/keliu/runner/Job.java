/*
 * Runs three scheduled tasks: a daily 09:00 push of yesterday's traffic summaries, a check of the
 * manager listener group every 20 minutes, and a two-minute heartbeat that first gets the client
 * registered. Summary templates go through HttpUtil.alarm, while manager templates are posted one
 * at a time to the manager-alarm endpoint. The heartbeat task holds the registration thread, and
 * beats start only after that thread has set Global.CLIENT_UNID.
 */
package com.ralsatra.keliu.runner;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.configuration.ClientConfig;
import com.ralsatra.keliu.entity.ResponseBody;
import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.enumeration.URLS;
import com.ralsatra.keliu.http.HttpClient;
import com.ralsatra.keliu.http.HttpUtil;
import com.ralsatra.keliu.listener.DataBaseListener;
import com.ralsatra.keliu.listener.ListenerGroup;
import com.ralsatra.keliu.service.DataSummaryService;
import com.ralsatra.keliu.util.Util;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 定时任务
 */
@Component
public class Job {
    private static final Logger log = LoggerFactory.getLogger(Job.class);
    /**
     * Empty when the property is absent; it is passed as the atoken header on registration and
     * heartbeats.
     */
    @Value("${atoken:}")
    private String atoken;

    @Autowired
    DataSummaryService service;

    /**
     * Both summary pushes are off unless enabled in configuration.
     */
    @Value("${yesterday-mall-data-summary:false}")
    private Boolean yesterdayMallDataSummary;

    @Value("${yesterday-gate-data-summary:false}")
    private Boolean yesterdayGateDataSummary;

    @Autowired
    private ListenerGroup<DataBaseListener> managerListenerGroup;

    @Autowired
    private ClientConfig clientConfig;

    private Thread registration;


    @Scheduled(cron = "0 0 9 * * ?")
    public void yesterdayData() throws JsonProcessingException {

        if (yesterdayMallDataSummary) {
            log.info("开始推送昨日集团客流数据");
            List<Template> yesterdayMallDataTemplate = service.getYesterdayMallDataTemplate();
            notice(yesterdayMallDataTemplate);
        }
        if (yesterdayGateDataSummary) {
            log.info("开始推送昨日广场客流数据");
            List<Template> yesterdayGateDataTemplates = service.getYesterdayGateDataTemplates();
            notice(yesterdayGateDataTemplates);
        }
    }


    /**
     * Fires at minutes 0, 20 and 40 of hours 9 through 23, which means 09:00 to 23:40.
     */
    @Scheduled(cron = "0 0/20 9-23 * * ?")
    public void managerAlarm() throws JsonProcessingException {
        log.info("管理员监测信息开始-------");

        // start never returns null, so noticeManager can read size directly; the list is empty
        // while the group is stopped.
        List<Template> templates = managerListenerGroup.start();

        noticeManager(templates);

        log.info("管理员监测信息开始-------");
    }

    /**
     * fixedDelay counts from the end of the previous run: the first run comes 30 s after startup,
     * then each later one 120 s after the last finishes.
     */
    @Scheduled(fixedDelay = 1000 * 120, initialDelay = 1000 * 30)
    public synchronized void heartBeat() {
        // Registration retries until the platform answers, so it runs once on its own thread and
        // the other schedules go on; the beats begin once it has a unid.
        if (Util.isEmpty(Global.CLIENT_UNID)) {
            // With this null check inside a synchronized method, at most one registration thread
            // is ever created, since the field is never reset.
            if (registration == null) {
                registration = new Thread(() -> Global.CLIENT_UNID =
                        HttpUtil.register(Global.CLIENT_NAME, clientConfig.getLocalAddress(), atoken), "client-register");
                registration.setDaemon(true);
                registration.start();
            }
            return;
        }
        HttpUtil.heartBeat(atoken);
    }

    private void notice(List<Template> templates) throws JsonProcessingException {
        // The summary service returns null when it has no data, hence the null guard.
        if (templates != null && templates.size() > 0) {
            HttpUtil.alarm(templates);
        }
    }

    /**
     * 通知管理员
     *
     * @param templates
     */
    private void noticeManager(List<Template> templates) throws JsonProcessingException {
        if (templates.size() > 0) {
            // Each template is its own request; replies are ignored and nothing is kept for retry,
            // unlike HttpUtil.alarm.
            templates.forEach(t -> {
                new HttpClient<Template>(URLS.MANAGER_ALARM)
                                .jsonType()
                                .addHeader("authorization", "132456")
                                .post(t, ResponseBody.class);
            });
        }
    }

}
