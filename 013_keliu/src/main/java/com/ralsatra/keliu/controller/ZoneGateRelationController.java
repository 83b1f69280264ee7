/*
 * Accepts a batch of zone-gate relations, resolves each gate unid and zone unid to an id, and
 * inserts or updates each relation depending on whether the zone-gate pair already exists. One
 * request loads the gate and zone unid maps and the existing pairs a single time, walks the list
 * once, then runs the batch insert and then the batch update. Relations whose unids do not resolve
 * are removed from the batch and returned in a SAVE_OR_UPDATE_ERROR exception after the others are
 * written.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.dao.GateDao;
import com.ralsatra.keliu.dao.ZoneDao;
import com.ralsatra.keliu.dao.ZoneGateRelationDao;
import com.ralsatra.keliu.enums.ResultEnum;
import com.ralsatra.keliu.exception.MyException;
import com.ralsatra.keliu.fo.Form;
import com.ralsatra.keliu.model.Relation;
import com.ralsatra.keliu.utils.ResultUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v1/base")
@RestController
public class ZoneGateRelationController {

    private static final Logger log = LoggerFactory.getLogger(ZoneGateRelationController.class);

    /**
     * Unlike the passenger endpoints, this controller takes no username, so relations carry no
     * account id.
     */
    private final ZoneDao zoneDao;
    private final GateDao gateDao;
    private final ZoneGateRelationDao zoneGateRelationDao;

    @Autowired
    public ZoneGateRelationController(ZoneDao zoneDao, GateDao gateDao, ZoneGateRelationDao zoneGateRelationDao) {
        this.zoneDao = zoneDao;
        this.gateDao = gateDao;
        this.zoneGateRelationDao = zoneGateRelationDao;
    }

    @PostMapping("/zoneGateRelation")
    public Object saveOrUpdate(@RequestBody Form<Relation> data) throws MyException {
        long begin = System.currentTimeMillis();
        List<Relation> saveList = new LinkedList<>();
        List<Relation> updateList = new LinkedList<>();
        List<Relation> failedList = new LinkedList<>();
        Map<String, Integer> gateMap = gateDao.getUnidMap();
        Map<String, Integer> zoneMap = zoneDao.getUnidMap();
        // Shape: zone id -> set of gate ids already related to that zone.
        Map<Integer, Set<Integer>> checkMap= zoneGateRelationDao.findZoneIdGateIdMap();
        // The ListIterator allows unresolved relations to be removed from the request list during
        // the walk.
        ListIterator<Relation> iterator = data.getDatas().listIterator();
        while (iterator.hasNext()){
            Relation r = iterator.next();
            // A relation is kept only if both its gate unid and its zone unid resolve.
            if (gateMap.containsKey(r.getGateUnid()) && zoneMap.containsKey(r.getZoneUnid())) {
                // The incoming direction is stored one higher, e.g. 0 is written as 1; this
                // applies to inserts and updates alike.
                r.setDirection(r.getDirection()+1);
                r.setGateId(gateMap.get(r.getGateUnid()));
                r.setZoneId(zoneMap.get(r.getZoneUnid()));
                iterator.set(r);
                // Matching is by the pair: if zone 5 already has gates {7, 9}, gate 7 goes to
                // update and gate 8 to insert.
                if (checkMap.containsKey(r.getZoneId()) && checkMap.get(r.getZoneId()).contains(r.getGateId())) {
                    updateList.add(r);
                } else {
                    saveList.add(r);
                }
            } else {
                failedList.add(r);
                iterator.remove();
            }
        }
        // An exception from either batch call becomes ERROR, and the failed list is not reported.
        try{
            log.info("【zone-gate-relation】【新增】【{}】", saveList.size());
            zoneGateRelationDao.batchSave(saveList,ZoneGateRelationDao.BATCH_SAVE);
            log.info("【zone-gate-relation】【更新】【{}】", updateList.size());
            zoneGateRelationDao.batchUpdate(updateList,ZoneGateRelationDao.BATCH_UPDATE);

        } catch (Exception e){
            e.printStackTrace();
            log.error("[zone-gate-relation]----------save or update error");
            throw new MyException(ResultEnum.ERROR);
        }
        log.info("【TIME】" + (System.currentTimeMillis() - begin));
        // With no failures the call succeeds; otherwise the resolved relations are already written
        // and the failed ones are logged and returned inside the exception.
        if (failedList.size()==0) {
            return ResultUtil.success();
        } else {
            log.error("【zone-gate-relation】【有数据失败了】【{}】", failedList.parallelStream().map(Relation::toString).collect(Collectors.toList()).toString());
            throw new MyException(ResultEnum.SAVE_OR_UPDATE_ERROR,failedList);
        }
    }
}
