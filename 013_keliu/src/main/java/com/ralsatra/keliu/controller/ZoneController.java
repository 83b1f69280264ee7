/*
 * Receives batches of zone records and lists zones for the caller's account. Each incoming zone is
 * checked against the plaza unid map, given plaza and floor ids looked up in the PlazaDao and
 * FloorDao unid maps, and sorted into inserts or updates by the ZoneDao unid map. Inserts are
 * written before updates, and rejected records come back in an exception after the valid ones have
 * been written.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.FloorDao;
import com.ralsatra.keliu.dao.PlazaDao;
import com.ralsatra.keliu.dao.ZoneDao;
import com.ralsatra.keliu.enums.ResultEnum;
import com.ralsatra.keliu.exception.MyException;
import com.ralsatra.keliu.fo.Form;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneOpenApi;
import com.ralsatra.keliu.utils.ResultUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/base")
public class ZoneController {

    private static final Logger log = LoggerFactory.getLogger(ZoneController.class);

    private final ZoneDao zoneDao;
    private final PlazaDao plazaDao;
    private final FloorDao floorDao;

    @Autowired
    public ZoneController(ZoneDao zoneDao, PlazaDao plazaDao, FloorDao floorDao) {
        this.zoneDao = zoneDao;
        this.plazaDao = plazaDao;
        this.floorDao = floorDao;
    }

    @PostMapping("/zoneInfo")
    public Object saveOrUpdate(@RequestBody Form<Zone> data, @RequestAttribute String username
    ) throws MyException {
        // Assumes the username was cached by UserController.login.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        long begin = System.currentTimeMillis();

        List<Zone> savelist = new LinkedList<>();
        List<Zone> updatelist = new LinkedList<>();
        List<Zone> failedList = new LinkedList<>();
        // All three maps are loaded once up front, so records in the same request do not see each
        // other: duplicate new unids both go to savelist.
        Map<String, Integer> plazaMap = plazaDao.getUnidMap();
        Map<String, Integer> floorMap = floorDao.getUnidMap();
        Map<String, Integer> zoneMap = zoneDao.getUnidMap();

        ListIterator<Zone> iterator = data.getDatas().listIterator();
        while (iterator.hasNext()){
            Zone z = iterator.next();
            z.setAccountId(accountId);
            // A zone is rejected when its plazaUnid is not a known plaza or its own unid is empty;
            // a missing floor is not a reason to reject.
            if (!plazaMap.containsKey(z.getPlazaUnid()) || StringUtils.isEmpty(z.getUnid())){
                failedList.add(z);
                // Removing through the iterator also removes the record from data.getDatas(), so
                // after the loop the request list holds only accepted zones.
                iterator.remove();
                log.error("【Zone】【查询plaza_unid】【{}】", z.toString());
                continue;
            }
            // An unknown or absent floorUnid leaves floorId null rather than rejecting the record.
            z.setFloorId(floorMap.getOrDefault(z.getFloorUnid(), null));
            z.setPlazaId(plazaMap.get(z.getPlazaUnid()));

            // Writes back the same object already at this position, so the list contents are
            // unchanged.
            iterator.set(z);

            if (zoneMap.containsKey(z.getUnid())) {
                updatelist.add(z);
            } else {
                savelist.add(z);
            }
        }
        try {
            log.info("【Zone】【新增】【{}】", savelist.size());
            zoneDao.batchSave(savelist);
            log.info("【Zone】【更新】【{}】", updatelist.size());
            zoneDao.batchUpdate(updatelist);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("[Zone]------------save or update error");
            throw new MyException(ResultEnum.ERROR);
        }
        log.info("【TIME】" + (System.currentTimeMillis() - begin));

        // With one zone whose plazaUnid is unknown and two valid ones, the two are saved or
        // updated and then SAVE_OR_UPDATE_ERROR is thrown with the single rejected zone.
        if (failedList.size() == 0) {
            return ResultUtil.success();
        } else {
            log.error("【Zone】【失败的数据】【{}】", failedList.parallelStream().map(Zone::toString).collect(Collectors.toList()).toString());
            throw new MyException(ResultEnum.SAVE_OR_UPDATE_ERROR, failedList);
        }
    }

    @GetMapping("/zoneInfo")
    public Object getZones(String plaza_unid, @RequestAttribute String username) {
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<ZoneOpenApi> reultMap = zoneDao.getZones(plaza_unid, accountId);
        if (reultMap != null && !reultMap.isEmpty()) {
            return ResultUtil.success(reultMap);
        } else {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
    }

}
