/*
 * Uploads organisation structure read from AccountDao to the remote base endpoints: plazas,
 * floors, zones, gates, and the floor–gate and zone–gate relations. Like the other jobs it logs in
 * first and stores any non-empty token in the shared Global.atoken. It then posts each list with
 * that token in a fixed order, pausing one second after every call.
 */
package com.ralsatra.keliu.job;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.AccountDao;
import com.ralsatra.keliu.model.Floor;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.Plaza;
import com.ralsatra.keliu.model.Relation;
import com.ralsatra.keliu.model.User;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.utils.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrgSyncJob {
    
    private static final Logger log = LoggerFactory.getLogger(OrgSyncJob.class) ; 
    
    @Autowired
    private AccountDao accountDao ; 
    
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
        log.info("=================广场组织关系开始请求==============") ; 
        List<Plaza> plazaList = accountDao.getPlaza() ;
        update(plazaList, "/api/v1/base/plazaInfo");
        
        log.info("=================楼层组织关系开始请求==============") ; 
        List<Floor> floorList = accountDao.getFloor() ;
        update(floorList, "/api/v1/base/floorInfo");
        
        log.info("=================店铺组织关系开始请求==============") ; 
        List<Zone> zoneList = accountDao.getZone() ;
        update(zoneList, "/api/v1/base/zoneInfo");
        
        log.info("=================出入口组织关系开始请求==============") ; 
        List<Gate> gateList = accountDao.getGate();
        update(gateList, "/api/v1/base/gateInfo");
        
        log.info("=================楼层出入口组织关系开始请求==============") ; 
        List<Relation> floorGateList = accountDao.getFloorGate();
        // Each relation's direction is lowered by one, in place, on the objects the DAO returned,
        // before sending; for example, a stored direction of 2 is sent as 1. The zone–gate
        // relations below get the same shift.
        floorGateList.forEach(t->t.setDirection(t.getDirection()-1));
        update(floorGateList,"/api/v1/base/floorGateRelation");
        
        log.info("=================店铺出入口组织关系开始请求==============") ; 
        List<Relation> zoneGateList = accountDao.getZoneGate();
        zoneGateList.forEach(t->t.setDirection(t.getDirection()-1));
        update(zoneGateList,"/api/v1/base/zoneGateRelation");
    }

    /**
     * Shared upload step: the size is logged under the label floorList for every list, and the
     * reply's message is only logged.
     */
    private void update(List list, String url) throws IOException {
        log.info("floorList.size={}",list.size());
        HttpUtil.send(url, list, message ->{
            log.info(message.getMsgInfo());
        } , Global.atoken);
        Global.sleep();
    }
}
