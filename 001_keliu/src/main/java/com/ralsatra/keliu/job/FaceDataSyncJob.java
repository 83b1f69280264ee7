/*
 * Sends four precise-flow data sets from FaceDataService to the remote API: plaza and gate, each
 * by day and by hour. It first logs in with the injected user and stores any non-empty returned
 * token in the shared Global.atoken. Each upload reads that token when it is called and is
 * followed by a one-second pause, so one run pauses five times in all.
 */
package com.ralsatra.keliu.job;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.model.FaceData;
import com.ralsatra.keliu.model.User;
import com.ralsatra.keliu.service.FaceDataService;
import com.ralsatra.keliu.utils.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FaceDataSyncJob {

	private static final Logger log = LoggerFactory.getLogger(FaceDataSyncJob.class) ; 
    
    @Autowired
    private FaceDataService facaDataService ; 
    
    @Autowired
    private User user ; 
    
    public void execute() throws IOException {
        
        List<User> list = new ArrayList<>(); 
        list.add(user) ; 
        HttpUtil.send("/api/v1/user/login", list, message ->{
            if (message.getAtoken()!=null && !"".equals(message.getAtoken())) {
                Global.atoken = message.getAtoken() ;
            }
        } , "");
        
        Global.sleep();
        
        log.info("=================广场天精准客流开始请求==============") ; 
        List<FaceData> PlazaDayList = facaDataService.getFacePlazaDayData() ;
        update(PlazaDayList, "/api/v1/face/plazaDay");
        
        log.info("=================广场小时精准客流开始请求==============") ; 
        List<FaceData> PlazaHourList = facaDataService.getFacePlazaHourData() ;
        update(PlazaHourList, "/api/v1/face/plazaHour");
        
        log.info("=================出入口天精准客流开始请求==============") ; 
        List<FaceData> GateDayList = facaDataService.getFaceGateDayData() ;
        update(GateDayList, "/api/v1/face/gateDay");
        
        log.info("=================出入口小时精准客流开始请求==============") ; 
        List<FaceData> gateHourList = facaDataService.getFaceGateHourData() ;
        update(gateHourList, "/api/v1/face/gateHour");
    }
    
	/**
	 * Takes a raw List so it can accept the FaceData lists. It posts the list whole, and the
	 * callback only logs the reply's message without inspecting it.
	 */
	private void update(List list, String url) throws IOException {
		log.info("FaceList.size={}",list.size());
        HttpUtil.send(url, list, message ->{
            log.info(message.getMsgInfo());
        } , Global.atoken);
        Global.sleep();
	}
}
