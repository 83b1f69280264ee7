/*
 * Pushes ten kinds of passenger-count data to a remote HTTP API in one pass. It first posts the
 * injected user to the login endpoint and keeps any non-empty token from the reply in the static
 * Global.atoken, a field the other sync jobs also write. It then fetches each list from
 * DataService and posts it with that token. Calls run one after another, with a one-second pause
 * after each.
 */
package com.ralsatra.keliu.job;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.model.FlowData;
import com.ralsatra.keliu.model.User;
import com.ralsatra.keliu.service.DataService;
import com.ralsatra.keliu.utils.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataSyncJob {
    
    private static final Logger log = LoggerFactory.getLogger(DataSyncJob.class) ; 
    
    @Autowired
    private DataService dataService ; 
    
    @Autowired
    private User user ; 
    
    /**
     * Login must come first: update reads Global.atoken at the moment it is called, so moving the
     * login later would send data with a token left over from an earlier run of any job.
     */
    public void execute() throws IOException {
        
        
        List<User> list = new ArrayList<>(); 
        list.add(user) ; 
        HttpUtil.send("/api/v1/user/login", list, message ->{
            // A reply with a null or empty token leaves Global.atoken unchanged, so the uploads
            // below then reuse the previous token.
            if (message.getAtoken()!=null && !"".equals(message.getAtoken())) {
                Global.atoken = message.getAtoken() ;
            }
        } , "");
        
        Global.sleep();
        
        // Ten categories follow, each a service fetch and then an update; an IOException from any
        // step ends execute, so the categories after it are not sent on that run.
        log.info("=================广场天数据系开始请求==============") ; 
        List<FlowData> plazaDayList = dataService.getPlazaDayData() ;
        update(plazaDayList, "/api/v1/passenger/plazaDay");
        
        log.info("=================广场小时数据系开始请求==============") ; 
        List<FlowData> plazaHourList = dataService.getPlazaHourData() ;
        update(plazaHourList, "/api/v1/passenger/plazaHour");
        
        log.info("=================广场十分钟数据系开始请求==============") ; 
        List<FlowData> plazaMinList = dataService.getPlazaMinuteData() ;
        update(plazaMinList, "/api/v1/passenger/plazaTenMins");
        
        log.info("=================广场级出入口十分钟数据系开始请求==============") ; 
        List<FlowData> gateMinList = dataService.getGateMinuteData() ;
        update(gateMinList, "/api/v1/passenger/gateTenMins");
        
        log.info("=================楼层天数据系开始请求==============") ; 
        List<FlowData> floorDayList = dataService.getFloorDayData() ;
        update(floorDayList, "/api/v1/passenger/floorDay");
        
        log.info("=================楼层小时数据系开始请求==============") ; 
        List<FlowData> floorHourList = dataService.getFloorHourData() ;
        update(floorHourList, "/api/v1/passenger/floorHour");
        
        log.info("=================店铺天数据系开始请求==============") ; 
        List<FlowData> zoneDayList = dataService.getZoneDayData() ;
        update(zoneDayList, "/api/v1/passenger/zoneDay");
        
        log.info("=================店铺小时数据系开始请求==============") ; 
        List<FlowData> zoneHourList = dataService.getZoneHourData() ;
        update(zoneHourList, "/api/v1/passenger/zoneHour");
       
        log.info("=================出入口天数据系开始请求==============") ; 
        List<FlowData> gateDayList = dataService.getGateDayData();
        update(gateDayList, "/api/v1/passenger/gateDay");
       
        log.info("=================出入口小时数据系开始请求==============") ; 
        List<FlowData> gateHourList = dataService.getGateHourData() ; 
        update(gateHourList, "/api/v1/passenger/gateHour");
        
    }

    /**
     * Logs the list size, posts the whole list in one call with the current token, logs the
     * reply's message and waits one second. An empty list is still posted; a null list throws at
     * size() before any request.
     */
    private void update(List<FlowData> list, String url) throws IOException {
        log.info("floorList.size={}",list.size());
        HttpUtil.send(url, list, message ->{
            log.info(message.getMsgInfo());
        } , Global.atoken);
        Global.sleep();
    }
}
