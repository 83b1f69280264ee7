/*
 * Accepts batches of per-zone passenger count records, daily or hourly, and writes each one as
 * either a new row or an update of an existing row; it also serves read queries for day, hour and
 * ten-minute zone data. On the write path, a request loads the plaza, floor and zone unid-to-id
 * maps and finds the batch's date range. It then loads the existing rows of each plaza in the
 * batch into a map of zone id to date to row id. dealWithData then resolves ids and stamps the
 * caller's account id on each record, and routes each record to the save, update or failed list;
 * saves run before updates. The read endpoints are scoped by the caller's account id and return an
 * error result when nothing matches.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.FloorDao;
import com.ralsatra.keliu.dao.PlazaDao;
import com.ralsatra.keliu.dao.ZoneDao;
import com.ralsatra.keliu.dao.ZoneDataDao;
import com.ralsatra.keliu.enums.CodeEnum;
import com.ralsatra.keliu.enums.ResultEnum;
import com.ralsatra.keliu.exception.MyException;
import com.ralsatra.keliu.fo.Form;
import com.ralsatra.keliu.model.CountData;
import com.ralsatra.keliu.model.ZoneData;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.utils.ResultUtil;
import com.ralsatra.keliu.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v1/passenger")
@RestController
public class ZoneDataController {
    private static final Logger log = LoggerFactory.getLogger(ZoneDataController.class);
    /**
     * The DAOs are assigned once in the constructor; the write paths read their unid-to-id maps,
     * and zoneDataDao also does all reads and writes of zone data.
     */
    private final FloorDao floorDao;
    private final PlazaDao plazaDao;
    private final ZoneDao zoneDao;
    private final ZoneDataDao zoneDataDao;

    /**
     * Offset appended as is to the formatted count time in the hour and ten-minute read endpoints;
     * it defaults to +08:00 when the property is absent.
     */
    @Value("${time.zone:+08:00}")
    private String timeZone;

    @Autowired
    public ZoneDataController(PlazaDao plazaDao, ZoneDataDao zoneDataDao, FloorDao floorDao, ZoneDao zoneDao) {
        this.plazaDao = plazaDao;
        this.floorDao = floorDao;
        this.zoneDataDao = zoneDataDao;
        this.zoneDao = zoneDao;
    }
    /**
     * Daily batch write: each record is matched to an existing row by zone id and count date, so a
     * record for a zone and day already stored becomes an update.
     */
    @PostMapping("/zoneDay")
    public Object saveOrUpdate(@RequestBody Form<CountData> data, @RequestAttribute String username) throws MyException {
        // The username request attribute is mapped to an account id, which dealWithData stamps on
        // every record, failed ones included.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        long begin = System.currentTimeMillis();
        List<CountData> saveList = new LinkedList<>();
        List<CountData> updateList = new LinkedList<>();
        List<CountData> failedList = new LinkedList<>();
        // The maps are reloaded on every request, so units added between requests resolve without
        // a restart.
        Map<String, Integer> plazaMap = plazaDao.getUnidMap();
        Map<String, Integer> floorMap = floorDao.getUnidMap();
        Map<String, Integer> zoneMap = zoneDao.getUnidMap();
        // An empty batch skips all lookups and writes and falls through to a plain success.
        if(data.getDatas().size()>0){
            // Existing rows are fetched for every plaza of the batch (zone ids are unique across plazas).
            Integer id = plazaMap.get(data.getDatas().get(0).getPlazaUnid());
            // Only the first record's plaza is checked here; if it does not resolve, the whole
            // batch is rejected with ERROR before anything is written.
            if(id==null){
                throw new MyException(ResultEnum.ERROR);
            }
            //获取date的最大值
            Date maxDate = data.getDatas().stream().map(CountData::getCountDate).max(Date::compareTo).get();
            //获取date的最小值
            Date minDate = data.getDatas().stream().map(CountData::getCountDate).min(Date::compareTo).get();
            // Shape: zone id -> (date -> id of the existing row), filled from each plaza's query.
            Map<Integer, Map<Date, Integer>> checkMap;
            try {
                checkMap = new HashMap<>();
                // Collecting into a set queries each distinct plaza once; plazas that do not
                // resolve are filtered out here, and their records fail later in dealWithData.
                for (Integer pid : data.getDatas().stream().map(d -> plazaMap.get(d.getPlazaUnid())).filter(Objects::nonNull).collect(Collectors.toSet()))
                    checkMap.putAll(zoneDataDao.findZoneDayData(pid, minDate, maxDate));
            } catch (Exception e) {
                e.printStackTrace();
                log.error("查询zonedaydata失败");
                throw new MyException(ResultEnum.ERROR);
            }
            // A ListIterator lets dealWithData remove unresolved records from the request list in
            // place.
            ListIterator<CountData> iterator = data.getDatas().listIterator();
            // COUNT_DATE_CODE makes dealWithData match existing rows by count date rather than
            // count time.
            dealWithData(failedList, plazaMap, floorMap, zoneMap, iterator, checkMap, saveList, updateList, CodeEnum.COUNT_DATE_CODE.getCode(),accountId);
            try {
                log.info("【ZoneDay】【新增】【{}】", saveList.size());
                // Inserts run first, then updates; an exception from either becomes ERROR, and the
                // failed list is not reported.
                zoneDataDao.batchSave(saveList, ZoneDataDao.BATCH_SAVE);
                log.info("【ZoneDay】【更新】【{}】", updateList.size());
                zoneDataDao.batchUpdate(updateList, ZoneDataDao.BATCH_UPDATE);
            } catch (Exception e){
                e.printStackTrace();
                log.error("[ZoneDay] --------------save or update error");
                throw new MyException(ResultEnum.ERROR);
            }
            log.info("【ZONE_DAY_TIME】" + (System.currentTimeMillis() - begin));
            // The good records are already written here, so a batch with failures is a partial
            // success, and the failed records travel back inside the exception.
            if (failedList.size() == 0) {
                return ResultUtil.success();
            }
            log.error("【ZoneDay】【失败的数据】【{}】", failedList.parallelStream().map(CountData::toString).collect(Collectors.toList()).toString());
            throw new MyException(ResultEnum.SAVE_OR_UPDATE_ERROR, failedList);
        }
        return ResultUtil.success();
    }

    /**
     * Hourly batch write: same flow as the daily one, but the range and the matching use count
     * time, and the hour-specific batch statements are used.
     */
    @PostMapping("/zoneHour")
    public Object saveOrUpdateHour(@RequestBody Form<CountData> data, @RequestAttribute String username) throws MyException {
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        long begin = System.currentTimeMillis();
        List<CountData> saveList = new LinkedList<>();
        List<CountData> updateList = new LinkedList<>();
        List<CountData> failedList = new LinkedList<>();
        // Created before the emptiness check; it is only used once the batch is known to be
        // non-empty.
        ListIterator<CountData> iterator = data.getDatas().listIterator();
        Map<String, Integer> plazaMap = plazaDao.getUnidMap();
        Map<String, Integer> floorMap = floorDao.getUnidMap();
        Map<String, Integer> zoneMap = zoneDao.getUnidMap();
        if(data.getDatas().size()>0){
            Integer id = plazaMap.get(data.getDatas().get(0).getPlazaUnid());
            if(id==null){
                throw new MyException(ResultEnum.ERROR);
            }
            //获取date的最大值
            Date maxDate = data.getDatas().stream().map(CountData::getCountTime).max(Date::compareTo).get();
            //获取date的最小值
            Date minDate = data.getDatas().stream().map(CountData::getCountTime).min(Date::compareTo).get();
            Map<Integer, Map<Date, Integer>> checkMap;
            try {
                checkMap = new HashMap<>();
                for (Integer pid : data.getDatas().stream().map(d -> plazaMap.get(d.getPlazaUnid())).filter(Objects::nonNull).collect(Collectors.toSet()))
                    checkMap.putAll(zoneDataDao.findZoneHourData(pid, minDate, maxDate));
            } catch (Exception e){
                e.printStackTrace();
                log.error("查询zonehourdata失败");
                throw new MyException(ResultEnum.ERROR);
            }
            // COUNT_TIME_CODE makes dealWithData key the lookup by count time.
            dealWithData(failedList, plazaMap, floorMap, zoneMap, iterator, checkMap, saveList, updateList,CodeEnum.COUNT_TIME_CODE.getCode(),accountId);
            try{
                log.info("【ZoneHour】【新增】【{}】", saveList.size());
                // The WITH_HOUR statement names pick the hourly insert and update variants.
                zoneDataDao.batchSave(saveList, ZoneDataDao.BATCH_SAVE_WITH_HOUR);
                log.info("【ZoneHour】【更新】【{}】", updateList.size());
                zoneDataDao.batchUpdate(updateList, ZoneDataDao.BATCH_UPDATE_WITH_HOUR);
            } catch (Exception e){
                e.printStackTrace();
                log.error("[ZoneHour]-----------save or update error");
                throw new MyException(ResultEnum.ERROR);
            }
            log.info("【ZONE_HOUR_TIME】" + (System.currentTimeMillis() - begin));
            if (failedList.size() == 0) {
                return ResultUtil.success();
            }
            log.error("【ZoneHour】【失败的数据】【{}】", failedList.parallelStream().map(CountData::toString).collect(Collectors.toList()).toString());
            throw new MyException(ResultEnum.SAVE_OR_UPDATE_ERROR,failedList);
        }
        return ResultUtil.success();
    }

    /**
     * 将doIterator中的CountData类型数据分为新增和更新两类。
     * @param failedList 查询Plaza_Id or Zone_Id 失败的数据
     * @param plazaMap Plaza表中的所有数据
     * @param floorMap Floor表中的所有数据
     * @param zoneMap Zone表中的所有数据
     * @param doIterator 正在处理的数据的迭代器
     * @param checkMap 表中已有的数据
     * @param saveList 新增的数据
     * @param updateList 更新的数据
     * @param tag 0 *天* 1 *小时*
     */
    private void dealWithData(List<CountData> failedList, Map<String, Integer> plazaMap, Map<String, Integer> floorMap, Map<String, Integer> zoneMap, ListIterator<CountData> doIterator, Map<Integer, Map<Date, Integer>> checkMap, List<CountData> saveList, List<CountData> updateList, Integer tag,Integer accountId) {
        // Every record is visited once; the record objects are changed in place, so saveList and
        // updateList hold the same instances as the request list.
        while (doIterator.hasNext()){
            CountData pd = doIterator.next();
            pd.setAccountId(accountId.longValue());
            // A record needs both its zone unid and its plaza unid to resolve; a floor unid is
            // optional.
            if (zoneMap.containsKey(pd.getZoneUnid()) && plazaMap.containsKey(pd.getPlazaUnid())) {
                pd.setPlazaId(plazaMap.get(pd.getPlazaUnid()));
                // A floor unid that does not resolve leaves the floor id null instead of failing
                // the record.
                pd.setFloorId(floorMap.getOrDefault(pd.getFloorUnid(), null));
                Integer zoneId = zoneMap.get(pd.getZoneUnid());
                pd.setZoneId(zoneId);
                doIterator.set(pd);
                // The tag picks the key: with COUNT_DATE_CODE a daily record is matched by
                // countDate, otherwise by countTime.
                Date date = tag == CodeEnum.COUNT_DATE_CODE.value ? pd.getCountDate() : pd.getCountTime();
                // Example: if checkMap holds zone 12 -> {d1 -> 345}, a record for zone 12 on d1
                // gets id 345 and goes to update, while one on d2 goes to save.
                if (checkMap.containsKey(zoneId) && checkMap.get(zoneId).containsKey(date)) {
                    Integer id = checkMap.get(zoneId).get(date);
                    pd.setId(id);
                    updateList.add(pd);
                } else {
                    saveList.add(pd);
                }
            } else {
                failedList.add(pd);
                // Removal happens after the record is added to failedList, so the request list
                // ends up holding only resolved records.
                doIterator.remove();
                log.error("【zoneData】【查询zone_unid失败】【{}】",pd.toString());
            }
        }
    }

    /**
     * Query parameters are bound by name; results are limited to the caller's account, and an
     * empty or null result gives SELECT_ERROR rather than an empty success.
     */
    @GetMapping("/zoneDay")
    public Object getZoneDayData(String plaza_unid, Date startDate, Date endDate, @RequestAttribute String username){
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<ZoneData> resultMap = zoneDataDao.getZoneDaydata(plaza_unid, startDate, endDate,accountId);
        if(resultMap == null || resultMap.isEmpty()){
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        return ResultUtil.success(resultMap);
    }

    /**
     * Incremental read: returns the plaza's daily rows selected by modify_time for the caller's
     * account.
     */
    @GetMapping("/increment/zoneDay")
    public Object getZoneDayDataByIncrement(String plaza_unid, Date modify_time, @RequestAttribute String username){
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<ZoneData> resultMap = zoneDataDao.getZoneDayDataByIncrement(plaza_unid,modify_time,accountId);
        if(resultMap == null || resultMap.isEmpty())
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        return ResultUtil.success(resultMap);
    }

    /**
     * Besides the date range, optional startTime and endTime are passed through to the DAO query.
     */
    @GetMapping("/zoneHour")
    public Object getZoneHourData(String plaza_unid, Date startDate, Date endDate, @RequestAttribute String username,Date startTime,Date endTime){
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<ZoneData> resultMap = zoneDataDao.getZoneHourData(plaza_unid,startDate, endDate,accountId,startTime,endTime);
        if(resultMap == null || resultMap.isEmpty())
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        // counttimez is counttime formatted as yyyy-MM-dd HH:mm:ss, with the first space replaced
        // by T and the configured offset appended, giving yyyy-MM-ddTHH:mm:ss+08:00 by default.
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime()).replaceFirst(" ", "T")+timeZone));
        return ResultUtil.success(resultMap);
    }

    @GetMapping("/increment/zoneHour")
    public Object getZoneHourDataByIncrement(String plaza_unid, Date modify_time, @RequestAttribute String username){
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<ZoneData> resultMap = zoneDataDao.getZoneHourDataByIncrement(plaza_unid,modify_time,accountId);
        if(resultMap == null || resultMap.isEmpty())
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime()).replaceFirst(" ", "T")+timeZone));
        return ResultUtil.success(resultMap);
    }

    /**
     * When both startTime and endTime are given, a Utils.isBetweenDay result above 1 rejects the
     * request with ISNOTSAMEDAY before any query; if either is null, the check is skipped.
     */
    @GetMapping("/zoneTenMins")
    public Object getZoneTenminsData(String plaza_unid, Date countdate, @RequestAttribute String username,Date startTime,Date endTime){
        if(startTime!=null&& endTime!=null) {
            int i = Utils.isBetweenDay(startTime, endTime);
            if (i>1)
                return ResultUtil.error(ResultEnum.ISNOTSAMEDAY);
        }
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<ZoneData> resultMap = zoneDataDao.getZoneTenminsData(plaza_unid,countdate,accountId,startTime,endTime);
        if(resultMap == null || resultMap.isEmpty())
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime()).replaceFirst(" ", "T")+timeZone));
        return ResultUtil.success(resultMap);
    }

    /**
     * Incremental ten-minute read; it uses the DAO's minute-data query and the same counttimez
     * formatting as the other time-based reads.
     */
    @GetMapping("/increment/zoneTenMins")
    public Object getZoneTenminsDataByIncrement(String plaza_unid, Date modify_time, @RequestAttribute String username) {
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<ZoneData> resultMap = zoneDataDao.getZoneMinuteDataByIncrement(plaza_unid,modify_time,accountId);
        if(resultMap == null || resultMap.isEmpty())
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime()).replaceFirst(" ", "T")+timeZone));
        return ResultUtil.success(resultMap);
    }

}
