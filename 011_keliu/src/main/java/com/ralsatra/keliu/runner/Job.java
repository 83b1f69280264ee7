/*
 * Runs the database checks on a schedule and forwards any resulting alert templates over HTTP.
 * dataBaseJob asks the injected listener group for the templates of all its listeners. It then
 * passes them to notice, which calls HttpUtil.alarm only when there is at least one.
 */
package com.ralsatra.keliu.runner;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ralsatra.keliu.Data;
import com.ralsatra.keliu.VO;
import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.http.HttpClient;
import com.ralsatra.keliu.http.HttpUtil;
import com.ralsatra.keliu.listener.DataBaseListener;
import com.ralsatra.keliu.listener.ListenerGroup;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class Job {
    private static final Logger log = LoggerFactory.getLogger(Job.class);
    @Value("${atoken:}")
    private String atoken;
    @Value("${org.ip}")
    private String orgIP;
    @Resource(name = "databaseListenerGroup")
    private ListenerGroup<DataBaseListener> databaseListenerGroup;

    /**
     * fixedDelay puts five minutes between the end of one run and the start of the next, so runs
     * never overlap. The first run comes five seconds after startup.
     */
    @Scheduled(fixedDelay = 1000 * 60 * 5, initialDelay = 5000)
    public void dataBaseJob() throws JsonProcessingException {
        log.info("开始进行数据监测----------------------------");
        notice(databaseListenerGroup.start());
    }

    @Scheduled(fixedDelay = 1000 * 60, initialDelay = 1000 * 60)
    public void heartBeat() {
    }

    private void notice(List<Template> templates) throws JsonProcessingException {
        // start() always returns a list, so no null check is needed here, and an empty run sends
        // nothing.
        if (templates.size() > 0) {
            HttpUtil.alarm(templates);
        }
    }


    private void data() {
        HttpClient<VO> client = new HttpClient<>(orgIP + "/all");
        ResponseEntity<VO> response = client.get(VO.class);
        Data.ZONE_LIST = response.getBody().getZone();
        Data.MALL_LIST = response.getBody().getMall();
        Data.GATE_LIST = response.getBody().getGate();
    }

}
