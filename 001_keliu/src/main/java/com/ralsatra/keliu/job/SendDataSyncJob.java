/*
 * Resends historical data on demand. sendExactnessData covers the four precise-flow sets and
 * sendCountData the ten passenger-count sets, each reading from SendDataDao with the caller's
 * begin, end and unid passed unchanged to every query. Each method logs in again with the injected
 * user before uploading and stores any non-empty token in the shared Global.atoken. It then posts
 * each list to the same endpoints DataSyncJob and FaceDataSyncJob use, one at a time, with a
 * one-second pause after each call.
 */
package com.ralsatra.keliu.job;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.SendDataDao;
import com.ralsatra.keliu.model.FaceData;
import com.ralsatra.keliu.model.FlowData;
import com.ralsatra.keliu.model.User;
import com.ralsatra.keliu.utils.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SendDataSyncJob {

	private static final Logger log = LoggerFactory.getLogger(SendDataSyncJob.class);

	@Autowired
	private SendDataDao sendDataDao;

    @Autowired
    private User user ; 
   
	/**
	 * begin, end and unid go to the DAO exactly as given, so the date range and any filtering by
	 * unid are decided in those queries.
	 */
	public void sendExactnessData(Date begin,Date end,String unid) throws IOException {

		List<User> list = new ArrayList<>();
		list.add(user);
		HttpUtil.send("/api/v1/user/login", list, message -> {
			if (message.getAtoken() != null && !"".equals(message.getAtoken())) {
				Global.atoken = message.getAtoken();
			}
		}, "");

		// The pause separates the login from the first upload, which reads Global.atoken at the
		// moment it is called.
		Global.sleep();
		
		log.info("=================(历史数据)广场天精准客流开始请求==============");
		List<FaceData> plazaDayList = sendDataDao.getFacePlazaDayData(begin, end,unid);
		update(plazaDayList, "/api/v1/face/plazaDay");
        
		log.info("=================(历史数据)广场天精准客流开始请求==============");
		List<FaceData> plazaHourList = sendDataDao.getFacePlazaHourData(begin, end,unid);
		update(plazaHourList, "/api/v1/face/plazaHour");
        
        log.info("=================(历史数据)广场天精准客流开始请求==============") ; 
        List<FaceData> GateDayList = sendDataDao.getFaceGateDayData(begin, end,unid) ;
        update(GateDayList, "/api/v1/face/gateDay");
        
        log.info("=================(历史数据)广场天精准客流开始请求==============") ; 
        List<FaceData> gateHourList = sendDataDao.getFaceGateHourData(begin, end,unid) ;
        update(gateHourList, "/api/v1/face/gateHour");
	}

	/**
	 * Logs in separately from sendExactnessData, so calling both methods performs two logins. Here
	 * the gate ten-minute data is sent last, while DataSyncJob sends it fourth.
	 */
	public void sendCountData(Date begin,Date end,String unid) throws IOException {

		List<User> list = new ArrayList<>();
		list.add(user);
		HttpUtil.send("/api/v1/user/login", list, message -> {
			if (message.getAtoken() != null && !"".equals(message.getAtoken())) {
				Global.atoken = message.getAtoken();
			}
		}, "");

		Global.sleep();
		
		log.info("=================(历史数据)广场天数据开始请求==============") ; 
        List<FlowData> plazaDayList = sendDataDao.getPlazaDayData(begin, end,unid) ;
        update(plazaDayList, "/api/v1/passenger/plazaDay");
        
        log.info("=================(历史数据)广场小时数据开始请求==============") ; 
        List<FlowData> plazaHourList = sendDataDao.getPlazaHourData(begin, end,unid) ;
        update(plazaHourList, "/api/v1/passenger/plazaHour");
        
        log.info("=================(历史数据)广场十分钟数据流开始请求==============") ; 
        List<FlowData> plazaMinList = sendDataDao.getPlazaMinuteData(begin, end,unid) ;
        update(plazaMinList, "/api/v1/passenger/plazaTenMins");
        
        log.info("=================(历史数据)楼层天数据开始请求==============") ; 
        List<FlowData> floorDayList = sendDataDao.getFloorDayData(begin, end,unid) ;
        update(floorDayList, "/api/v1/passenger/floorDay");
        
        log.info("=================(历史数据)楼层小时数据开始请求==============") ; 
        List<FlowData> floorHourList = sendDataDao.getFloorHourData(begin, end,unid) ;
        update(floorHourList, "/api/v1/passenger/floorHour");
        
        log.info("=================(历史数据)区域天数据开始请求==============") ; 
        List<FlowData> zoneDayList = sendDataDao.getZoneDayData(begin, end,unid);
        update(zoneDayList, "/api/v1/passenger/zoneDay");
        
        log.info("=================(历史数据)区域小时开始请求==============") ; 
        List<FlowData> zoneHourList = sendDataDao.getZoneHourData(begin, end,unid) ;
        update(zoneHourList, "/api/v1/passenger/zoneHour");
       
        log.info("=================(历史数据)出入口天数据开始请求==============") ; 
        List<FlowData> gateDayList = sendDataDao.getGateDayData(begin, end,unid);
        update(gateDayList, "/api/v1/passenger/gateDay");
       
        log.info("=================(历史数据)出入口小时数据开始请求==============") ; 
        List<FlowData> gateHourList = sendDataDao.getGateHourData(begin, end,unid) ; 
        update(gateHourList, "/api/v1/passenger/gateHour");
        
        log.info("=================(历史数据)出入口十分钟数据开始请求==============") ; 
        List<FlowData> gateMinList = sendDataDao.getGateMinuteData(begin,end,unid) ;
        // An IOException from any earlier step ends the method before this point, so the
        // categories after the failing one are not resent.
        update(gateMinList, "/api/v1/passenger/gateTenMins");

	}

	/**
	 * Posts the list whole with the token current at this moment and logs the reply's message. The
	 * size is logged under the label FaceList for both face and count lists.
	 */
	private void update(List list, String url) throws IOException {
		log.info("FaceList.size={}",list.size());
        HttpUtil.send(url, list, message ->{
            log.info(message.getMsgInfo());
        } , Global.atoken);
        Global.sleep();
	}

}
