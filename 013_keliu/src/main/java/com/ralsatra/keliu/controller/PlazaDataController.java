/*
 * Serves the plaza passenger-count REST API under /api/v1/passenger: three POST endpoints accept
 * day, hour and ten-minute batches of CountData, and the GET endpoints read stored PlazaData by
 * plaza, group or account, either for a date/time range or by modify_time. Every handler resolves
 * the caller's account id from the username request attribute through Global.USERNAME_ACCOUNT_MAP.
 * A write maps each record's plaza_unid to a plaza_id through PlazaDao, asks existing() for the
 * rows already stored per plaza, and lets dealWithData split the records into insert, update and
 * failed lists. It then calls PlazaDataDao's batch save before its batch update. Hour and
 * ten-minute reads also fill counttimez, a text form of counttime with the configured zone suffix.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.PlazaDao;
import com.ralsatra.keliu.dao.PlazaDataDao;
import com.ralsatra.keliu.enums.CodeEnum;
import com.ralsatra.keliu.enums.ResultEnum;
import com.ralsatra.keliu.exception.MyException;
import com.ralsatra.keliu.fo.Form;
import com.ralsatra.keliu.model.CountData;
import com.ralsatra.keliu.model.PlazaData;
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
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RequestMapping("/api/v1/passenger")
@RestController
public class PlazaDataController {

    /**
     * plazaDao supplies the plaza_unid to plaza_id map used by the writes; plazaDataDao does the
     * existing-row lookups, the batch writes and every read.
     */
    private final PlazaDao plazaDao;
    private final PlazaDataDao plazaDataDao;
    /**
     * Suffix appended to every counttimez string. When the time.zone property is absent it is
     * +08:00, so a counttime formatted as yyyy-MM-dd HH:mm:ss ends up as
     * yyyy-MM-ddTHH:mm:ss+08:00.
     */
    @Value("${time.zone:+08:00}")
    private String timeZone;

    @Autowired
    public PlazaDataController(PlazaDao plazaDao, PlazaDataDao plazaDataDao) {
        this.plazaDao = plazaDao;
        this.plazaDataDao = plazaDataDao;
    }

    /**
     * 保存/更新kpi统计数据
     *
     * @param listData 天级统计数据
     * @return Object
     * @throws MyException exception
     */
    @PostMapping("/plazaDay")
    public Object saveOrUpdate(@RequestBody Form<CountData> listData,
            @RequestAttribute String username) throws MyException {
        // The account id comes from the shared username map and is stamped onto every record in
        // dealWithData, so any account id sent in the body is overwritten with the caller's.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        long begin = System.currentTimeMillis();
        // dealWithData puts each record of the batch into exactly one of these three lists.
        List<CountData> saveList = new LinkedList<>();
        List<CountData> updateList = new LinkedList<>();
        List<CountData> failedList = new LinkedList<>();

        // Fetched once per request, key plaza_unid and value plaza_id, and shared by existing()
        // and dealWithData so both resolve plazas the same way.
        Map<String, Integer> plazaMap = plazaDao.getUnidMap();
        // An empty batch skips every lookup and write and falls through to the plain success at
        // the end.
        if (listData.getDatas().size() > 0) {
            // Existing rows are fetched for every plaza of the batch and keyed by plaza, then date.
            Integer id = plazaMap.get(listData.getDatas().get(0).getPlazaUnid());
            // Only the first record's plaza is checked here. If it is unknown, the whole batch
            // fails with ERROR and nothing is written, while an unknown plaza on a later record
            // only sends that record to failedList.
            if (id == null) {
                throw new MyException(ResultEnum.ERROR);
            }
            // The batch's earliest and latest count dates bound the existing-row query for every
            // plaza in it; the list is non-empty here, so get() has a value. For records of plaza
            // A on days D1 and D3 and plaza B on D2, both A and B are queried over D1 to D3.
            Date maxDate = listData.getDatas().stream().map(CountData::getCountDate).max(Date::compareTo).get();
            Date minDate = listData.getDatas().stream().map(CountData::getCountDate).min(Date::compareTo).get();
            Map<Integer, Map<Date, Integer>> checkMap;
            try {
                // checkMap gets one entry per distinct known plaza of the batch; dealWithData
                // relies on that to reach the inner map without a null check.
                checkMap = existing(listData.getDatas(), plazaMap, pid -> plazaDataDao.findPlazaDayData(pid, minDate, maxDate));
            } catch (Exception e) {
                log.info("查询plazadaydata出错了");
                e.printStackTrace();
                // A failed existing-row lookup aborts the request before any record is sorted or
                // written.
                throw new MyException(ResultEnum.ERROR);
            }
            ListIterator<CountData> iterator = listData.getDatas().listIterator();
            // COUNT_DATE_CODE makes dealWithData key its lookups on countDate, the same field that
            // bounded the day query above; the code and the DAO lookup must agree on which date is
            // the key.
            dealWithData(failedList, plazaMap, iterator, checkMap, saveList, updateList,
                    CodeEnum.COUNT_DATE_CODE.getCode(), accountId);
            try {
                log.info("【PlazaDay】【新增】【{}】", saveList.size());
                // Inserts run before updates, each through its own PlazaDataDao statement id, and
                // either list may be empty. An exception from either call is logged with its stack
                // trace and then reported only as ERROR.
                plazaDataDao.batchSave(saveList, PlazaDataDao.BATCH_SAVE);
                log.info("【PlazaDay】【更新】【{}】", updateList.size());
                plazaDataDao.batchUpdate(updateList, PlazaDataDao.BATCH_UPDATE);
            } catch (Exception e) {
                e.printStackTrace();
                log.error("[PlazaDay] insert or update error--------------------------");
                throw new MyException(ResultEnum.ERROR);
            }
            log.info("【PLAZA_DAY_TIME】" + (System.currentTimeMillis() - begin));
            // Records with an unknown plaza do not stop the others. The known ones have already
            // gone through batchSave and batchUpdate, and the response then fails with
            // SAVE_OR_UPDATE_ERROR carrying just the failed records.
            if (failedList.size() == 0) {
                return ResultUtil.success();
            } else {
                // The failed records are logged as one string built from each record's toString
                // before the exception carries them back to the caller.
                log.error("【PlazaDay】【失败的数据】【{}】", failedList.parallelStream()
                        .map(CountData::toString).collect(Collectors.toList()).toString());
                throw new MyException(ResultEnum.SAVE_OR_UPDATE_ERROR, failedList);
            }
        }
        return ResultUtil.success();
    }

    /**
     * 保存/更新kpi统计数据
     *
     * @param listData 小时级统计数据
     * @return Object
     * @throws MyException exception
     */
    @PostMapping("/plazaHour")
    public Object saveOrUpdateHour(@RequestBody Form<CountData> listData,
            @RequestAttribute String username) throws MyException {
        // Same flow as saveOrUpdate, but the bounds and keys use countTime instead of countDate,
        // and the hour statement ids are used for the writes.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        long begin = System.currentTimeMillis();
        List<CountData> saveList = new LinkedList<>();
        List<CountData> updateList = new LinkedList<>();
        List<CountData> failedList = new LinkedList<>();

        Map<String, Integer> plazaMap = plazaDao.getUnidMap();
        if (listData.getDatas().size() > 0) {
            Integer id = plazaMap.get(listData.getDatas().get(0).getPlazaUnid());
            if (id == null) {
                throw new MyException(ResultEnum.ERROR);
            }
            // countTime bounds the existing-row query from the batch's earliest to its latest
            // hour, across all plazas in it.
            Date maxDate = listData.getDatas().stream().map(CountData::getCountTime).max(Date::compareTo).get();
            Date minDate = listData.getDatas().stream().map(CountData::getCountTime).min(Date::compareTo).get();
            Map<Integer, Map<Date, Integer>> checkMap;
            try {
                checkMap = existing(listData.getDatas(), plazaMap, pid -> plazaDataDao.findPlazaHourData(pid, minDate, maxDate));
            } catch (Exception e) {
                log.info("查询plazahourdata出错了");
                e.printStackTrace();
                throw new MyException(ResultEnum.ERROR);
            }
            ListIterator<CountData> iterator = listData.getDatas().listIterator();
            // COUNT_TIME_CODE makes dealWithData look rows up by countTime, matching the field
            // that bounded findPlazaHourData.
            dealWithData(failedList, plazaMap, iterator, checkMap, saveList, updateList,
                    CodeEnum.COUNT_TIME_CODE.getCode(), accountId);
            try {
                log.info("【PlazaHour】【新增】【{}】", saveList.size());
                // The _WITH_HOUR statement ids select the hour-level insert and update.
                plazaDataDao.batchSave(saveList, PlazaDataDao.BATCH_SAVE_WITH_HOUR);
                log.info("【PlazaHour】【更新】【{}】", updateList.size());
                plazaDataDao.batchUpdate(updateList, PlazaDataDao.BATCH_UPDATE_WITH_HOUR);
            } catch (Exception e) {
                e.printStackTrace();
                log.error("[PlazaHour] insert or update error----------------------------");
                throw new MyException(ResultEnum.ERROR);
            }
            log.info("【PLAZA_HOUR_TIME】" + (System.currentTimeMillis() - begin));
            if (failedList.size() == 0) {
                return ResultUtil.success();
            } else {
                log.error("【PlazaHour】【失败的数据】【{}】", failedList.parallelStream()
                        .map(CountData::toString).collect(Collectors.toList()).toString());
                throw new MyException(ResultEnum.SAVE_OR_UPDATE_ERROR, failedList);
            }
        }
        return ResultUtil.success();
    }

    /**
     * 保存/更新kpi统计数据
     *
     * @param listData 十分钟级统计数据
     * @return Object
     * @throws MyException exception
     */
    @PostMapping("/plazaTenMins")
    public Object saveOrUpdateMinute(@RequestBody Form<CountData> listData,
            @RequestAttribute String username) throws MyException {
        // Ten-minute batches follow the hour flow step for step: countTime bounds and keys,
        // COUNT_TIME_CODE, and only the DAO lookup and the statement ids differ.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        long begin = System.currentTimeMillis();
        List<CountData> saveList = new LinkedList<>();
        List<CountData> updateList = new LinkedList<>();
        List<CountData> failedList = new LinkedList<>();

        Map<String, Integer> plazaMap = plazaDao.getUnidMap();
        if (listData.getDatas().size() > 0) {
            Integer id = plazaMap.get(listData.getDatas().get(0).getPlazaUnid());
            if (id == null) {
                throw new MyException(ResultEnum.ERROR);
            }
            Date maxDate = listData.getDatas().stream().map(CountData::getCountTime).max(Date::compareTo).get();
            Date minDate = listData.getDatas().stream().map(CountData::getCountTime).min(Date::compareTo).get();
            Map<Integer, Map<Date, Integer>> checkMap;
            try {
                // Existing ten-minute rows come from findPlazaMinuteData over the same batch-wide
                // range.
                checkMap = existing(listData.getDatas(), plazaMap, pid -> plazaDataDao.findPlazaMinuteData(pid, minDate, maxDate));
            } catch (Exception e) {
                log.info("查询plazahourdata出错了");
                e.printStackTrace();
                throw new MyException(ResultEnum.ERROR);
            }
            ListIterator<CountData> iterator = listData.getDatas().listIterator();
            dealWithData(failedList, plazaMap, iterator, checkMap, saveList, updateList, CodeEnum.COUNT_TIME_CODE.getCode(), accountId);
            try {
                log.info("【PlazaMinute】【新增】【{}】", saveList.size());
                // The _IN_MINUTE statement ids select the ten-minute insert and update.
                plazaDataDao.batchSave(saveList, PlazaDataDao.BATCH_SAVE_WITH_HOUR_IN_MINUTE);
                log.info("【PlazaMinute】【更新】【{}】", updateList.size());
                plazaDataDao.batchUpdate(updateList, PlazaDataDao.BATCH_UPDATE_WITH_HOUR_IN_MINUTE);
            } catch (Exception e) {
                e.printStackTrace();
                log.error("[PlazaMinute] ------save or update error");
                throw new MyException(ResultEnum.ERROR);
            }
            log.info("【PLAZA_MINUTE_TIME】" + (System.currentTimeMillis() - begin));
            if (failedList.size() == 0) {
                return ResultUtil.success();
            } else {
                log.error("【PlazaMinute】【失败的数据】【{}】", failedList.parallelStream()
                        .map(CountData::toString).collect(Collectors.toList()).toString());
                throw new MyException(ResultEnum.SAVE_OR_UPDATE_ERROR, failedList);
            }
        }
        return ResultUtil.success();
    }

    /**
     * 分类数据
     *
     * @param failedList 失败的数据集合
     * @param plazaMap   key:plaza_unid	val:plaza_id
     * @param iterator   待处理数据的迭代器
     * @param checkMap   库中已存在的数据, key:plaza_id val:(key:日期/时间 val:id)
     * @param saveList   save的数据集合
     * @param updateList update的数据集合
     * @param tag        0 代表天级数据, 其他代表按时间统计的数据
     * @param accountId  账户id
     */
    private void dealWithData(List<CountData> failedList, Map<String, Integer> plazaMap, ListIterator<CountData> iterator,
                              Map<Integer, Map<Date, Integer>> checkMap, List<CountData> saveList, List<CountData> updateList, Integer tag,
                              Integer accountId) {
        // Walks the request's own list. Failed records are removed through the iterator, so
        // afterwards that list holds only records whose plaza_unid resolved.
        while (iterator.hasNext()) {
            CountData pd = iterator.next();
            pd.setAccountId(accountId.longValue());
            // A plaza_unid missing from plazaMap cannot be resolved, so the record goes to
            // failedList and skips the existing-row check. This also means checkMap is never
            // queried for a plaza that existing() filtered out.
            if (!plazaMap.containsKey(pd.getPlazaUnid())) {  //从plaza表中查询有没有记录
                failedList.add(pd);
                iterator.remove();
                log.error("【PlazaData】【plaza_unid 找不到对应的plaza_id】【{}】", pd.toString());
                continue;
            } else {
                // The resolved plaza_id is written onto the record and is the key into checkMap
                // below.
                pd.setPlazaId(plazaMap.get(pd.getPlazaUnid()));
                iterator.set(pd);
            }
            // tag 0 按天取日期, 否则按时间
            Date date = tag == CodeEnum.COUNT_DATE_CODE.value ? pd.getCountDate() : pd.getCountTime();

            // checkMap has an entry for every plaza that passed the check above, because
            // existing() was built from the same list and plazaMap. The inner lookup uses
            // Date.equals, so a stored date or time matches only when it equals the record's to
            // the millisecond.
            Integer id = checkMap.get(pd.getPlazaId()).get(date);
            // A matching row id turns the record into an update of that row; otherwise it is an
            // insert. Example: with checkMap {5: {D1: 17}}, records for plaza 5 on D1 and D2 give
            // one update carrying id 17 and one insert. checkMap is not updated here, so two
            // records for the same new plaza and date both go to saveList.
            if (id != null) {//更新的id
                pd.setId(id);
                updateList.add(pd);
            } else {
                saveList.add(pd);
            }
        }
    }

    /**
     * Existing rows of every known plaza of the batch: plaza id -> (date or time -> row id).
     */
    private Map<Integer, Map<Date, Integer>> existing(List<CountData> datas, Map<String, Integer> plazaMap,
                                                      Function<Integer, Map<Date, Integer>> find) {
        // Maps each record to its plaza_id, drops unknown plazas and repeats, and calls find once
        // per remaining plaza, so 100 records over 3 known plazas make 3 queries. Whatever find
        // returns is stored as is, and an exception from find propagates to the caller's catch.
        Map<Integer, Map<Date, Integer>> map = new HashMap<>();
        datas.stream().map(d -> plazaMap.get(d.getPlazaUnid())).filter(Objects::nonNull).distinct()
                .forEach(pid -> map.put(pid, find.apply(pid)));
        return map;
    }

    @GetMapping("/plazaDay")
    public Object getPlazaDayData(String plaza_unid, Date startDate, Date endDate,
            @RequestAttribute String username) {
        // All three parameters are required; a missing one returns FALSEPARAM before the account
        // lookup.
        if (plaza_unid == null || startDate == null || endDate == null) {
            return ResultUtil.error(ResultEnum.FALSEPARAM);
        }
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaData> resultMap = plazaDataDao.getPlazaDaydata(plaza_unid, startDate, endDate, accountId);
        // Every read handler in this class reports a null or empty result as SELECT_ERROR, not as
        // a successful empty list.
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        // Day rows are returned through ResultUtil.success without a counttimez value.
        return ResultUtil.success(resultMap);
    }

    @GetMapping("/increment/plazaDay")
    public Object getPlazaDayDataByIncrement(String plaza_unid, Date modify_time,
            @RequestAttribute String username) {
        // Both parameters are required here; modify_time goes to getPlazaDaydataByIncrement
        // together with the account id.
        if (plaza_unid == null || modify_time == null) {
            return ResultUtil.error(ResultEnum.FALSEPARAM);
        }

        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaData> resultMap = plazaDataDao.getPlazaDaydataByIncrement(plaza_unid, modify_time, accountId);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        return ResultUtil.success(resultMap);
    }

    @GetMapping("/plazaHour")
    public Object getPlazaHourData(String plaza_unid, Date startDate, Date endDate,
            @RequestAttribute String username,Date startTime,Date endTime) {
        // Unlike the day read, no parameter is checked here. All of them, nulls included, go to
        // getPlazaHourData with the account id.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaData> resultMap = plazaDataDao.getPlazaHourData(plaza_unid, startDate, endDate, accountId,startTime,endTime);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        // Each returned row is changed in place. counttime is formatted as yyyy-MM-dd HH:mm:ss,
        // the first space becomes T, and timeZone is appended, so a counttime at 08:30:00 yields a
        // string ending T08:30:00+08:00 with the default zone.
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime())
                .replaceFirst(" ", "T") + timeZone));
        return ResultUtil.success(resultMap);
    }

    @GetMapping("/increment/plazaHour")
    public Object getPlazaHourDataByIncrement(String plaza_unid, Date modify_time,
            @RequestAttribute String username) {
        // Hour rows by modify_time; the parameters go to the DAO unchecked, and counttimez is then
        // filled as in getPlazaHourData.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaData> resultMap = plazaDataDao.getPlazaHourDataByIncrement(plaza_unid, modify_time, accountId);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime())
                .replaceFirst(" ", "T") + timeZone));
        return ResultUtil.success(resultMap);
    }

    @GetMapping("/plazaTenMins")
    public Object getPlazaTenminsData(String plaza_unid, Date countdate,
            @RequestAttribute String username,Date startTime,Date endTime) {
        // 判断开始/结束日期
        if ((startTime != null && endTime != null) && (Utils.isBetweenDay(startTime, endTime)) > 1) {
            // This bound is checked only when both startTime and endTime are present. If
            // Utils.isBetweenDay reports more than 1 for them, the request fails with ISNOTSAMEDAY
            // before the account lookup and the query.
            return ResultUtil.error(ResultEnum.ISNOTSAMEDAY);
        }
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        // countdate and the optional time bounds go straight to getPlazaTenminsData.
        List<PlazaData> resultMap = plazaDataDao.getPlazaTenminsData(plaza_unid, countdate, accountId,startTime,endTime);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime())
                .replaceFirst(" ", "T") + timeZone));
        return ResultUtil.success(resultMap);
    }

    @GetMapping("/increment/plazaTenMins")
    public Object getPlazaTenminsDataByIncrement(String plaza_unid, Date modify_time,
            @RequestAttribute String username) {

        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        // Ten-minute increments are read through getPlazaMinuteDataByIncrement, the minute-level
        // DAO method family also used by the ten-minute write.
        List<PlazaData> resultMap = plazaDataDao.getPlazaMinuteDataByIncrement(plaza_unid, modify_time, accountId);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime())
                .replaceFirst(" ", "T") + timeZone));
        return ResultUtil.success(resultMap);
    }

    /**
     * 根据 groupId 查询 包含其子集的数据
     *
     * @param group_id  组id
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return Object
     */
    @GetMapping("/plazaDayByGroupId")
    public Object getPlazaDaydataByGroupId(String group_id, @RequestAttribute String username,
            Date startDate, Date endDate) {
        // Group reads require group_id and both dates; the account id is passed as well, so the
        // query is scoped to the caller.
        if (group_id == null || startDate == null || endDate == null) {
            return ResultUtil.error(ResultEnum.FALSEPARAM);
        }
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaData> resultMap = plazaDataDao.getPlazaDaydataByGroupId(group_id, startDate, endDate, accountId);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        // Group and account reads wrap their rows with ResultUtil.addition instead of success.
        return ResultUtil.addition(resultMap);
    }

    @GetMapping("/increment/plazaDayByGroupId")
    public Object getPlazaDaydataByGroupIdByIncrement(String group_id,
            @RequestAttribute String username, Date modify_time) {
        // Both group_id and modify_time are required before the account lookup.
        if (group_id == null || modify_time == null) {
            return ResultUtil.error(ResultEnum.FALSEPARAM);
        }
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaData> resultMap = plazaDataDao
                .getPlazaDaydataByGroupIdAndIncrement(group_id, modify_time, accountId);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        return ResultUtil.addition(resultMap);
    }

    /**
     * 根据 account_id 查询 其下所有子集的数据
     *
     * @param username  用户名
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return Object
     */
    @GetMapping("/plazaDayByAccountId")
    public Object getPlazaDaydataByAccountId(@RequestAttribute String username, Date startDate,
            Date endDate) {
        // Account-wide day read: the caller's account id is the only scope, and the dates are
        // passed unchecked.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaData> resultMap = plazaDataDao.getPlazaDaydataByAccountId(startDate, endDate, accountId);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        return ResultUtil.addition(resultMap);
    }

    @GetMapping("/increment/plazaDayByAccountId")
    public Object getPlazaDaydataByAccountIdByIncrement(@RequestAttribute String username,
            Date modify_time) {
        // modify_time and the account id go to the DAO unchecked.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaData> resultMap = plazaDataDao
                .getPlazaDaydataByAccountIdAndIncrement(modify_time, accountId);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        return ResultUtil.addition(resultMap);
    }

    @GetMapping("/plazaHourByGroupId")
    public Object getPlazaHourDataByGroupId(String group_id, @RequestAttribute String username,
            Date startDate, Date endDate,Date startTime,Date endTime) {
        // Same as getPlazaHourData but scoped by group_id instead of plaza_unid; no parameter is
        // checked.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaData> resultMap = plazaDataDao.getPlazaHourDataByGroupId(group_id, startDate, endDate,
                accountId,startTime,endTime);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        // counttimez is filled the same way as in getPlazaHourData before the rows are wrapped.
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime())
                .replaceFirst(" ", "T") + timeZone));
        return ResultUtil.addition(resultMap);
    }

    @GetMapping("/increment/plazaHourByGroupId")
    public Object getPlazaHourDataByGroupIdByIncrement(String group_id,
            @RequestAttribute String username, Date modify_time) {

        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaData> resultMap = plazaDataDao
                .getPlazaHourDataByGroupIdAndIncrement(group_id, modify_time, accountId);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime())
                .replaceFirst(" ", "T") + timeZone));
        return ResultUtil.addition(resultMap);
    }

    @GetMapping("/plazaHourByAccountId")
    public Object getPlazaHourDataByAccountId(@RequestAttribute String username, Date startDate,
            Date endDate,Date startTime,Date endTime) {
        // Hour rows for the whole account, with optional date and time bounds passed straight
        // through.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaData> resultMap = plazaDataDao.getPlazaHourDataByAccountId(startDate, endDate, accountId,startTime,endTime);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime())
                .replaceFirst(" ", "T") + timeZone));
        return ResultUtil.addition(resultMap);
    }

    @GetMapping("/increment/plazaHourByAccountId")
    public Object getPlazaHourDataByAccountIdByIncrement(@RequestAttribute String username,
            Date modify_time) {
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaData> resultMap = plazaDataDao
                .getPlazaHourDataByAccountIdAndIncrement(modify_time, accountId);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime())
                .replaceFirst(" ", "T") + timeZone));
        return ResultUtil.addition(resultMap);
    }

    @GetMapping("/plazaTenMinsByGroupId")
    public Object getPlazaTenminsDataByGroupId(String group_id, @RequestAttribute String username,
            Date countdate,Date startTime,Date endTime) {
        // 判断开始/结束日期
        if ((startTime != null && endTime != null) && (Utils.isBetweenDay(startTime, endTime) > 1)) {
            // Same one-day bound check as getPlazaTenminsData, run before the account lookup.
            return ResultUtil.error(ResultEnum.ISNOTSAMEDAY);
        }
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        // countdate and the time bounds go to the DAO with group_id as the scope.
        List<PlazaData> resultMap = plazaDataDao.getPlazaTenminsDataByGroupId(group_id, countdate,
                accountId,startTime,endTime);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime())
                .replaceFirst(" ", "T") + timeZone));
        return ResultUtil.addition(resultMap);
    }

    @GetMapping("/increment/plazaTenMinsByGroupId")
    public Object getPlazaTenminsDataByGroupIdByIncrement(String group_id,
            @RequestAttribute String username, Date modify_time) {

        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        // Group-scoped ten-minute increments also go through the minute-level DAO method.
        List<PlazaData> resultMap = plazaDataDao
                .getPlazaMinuteDataByGroupIdAndIncrement(group_id, modify_time, accountId);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime())
                .replaceFirst(" ", "T") + timeZone));
        return ResultUtil.addition(resultMap);
    }

    @GetMapping("/plazaTenMinsByAccountId")
    public Object getPlazaTenminsDataByAccountId(@RequestAttribute String username, Date countdate,
            Date startTime,Date endTime) {
        // 判断开始/结束日期
        if ((startTime != null && endTime != null) && (Utils.isBetweenDay(startTime, endTime) > 1)) {
            // Same one-day bound check as getPlazaTenminsData, run before the account lookup.
            return ResultUtil.error(ResultEnum.ISNOTSAMEDAY);
        }
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaData> resultMap = plazaDataDao.getPlazaTenminsDataByAccountId(countdate, accountId,startTime,endTime);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime())
                .replaceFirst(" ", "T") + timeZone));
        return ResultUtil.addition(resultMap);
    }

    @GetMapping("/increment/plazaTenMinsByAccountId")
    public Object getPlazaTenminsDataByAccountIdByIncrement(@RequestAttribute String username,
            Date modify_time) {

        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        // Account-wide ten-minute increments use the minute-level DAO method.
        List<PlazaData> resultMap = plazaDataDao
                .getPlazaMinuteDataByAccountIdAndIncrement(modify_time, accountId);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        resultMap.stream().forEach(c -> c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss", c.getCounttime())
                .replaceFirst(" ", "T") + timeZone));
        return ResultUtil.addition(resultMap);
    }

    @GetMapping("/groupDay")
    public Object getSumPlazaDaydataByGroupId(String group_id, @RequestAttribute String username,
            Date startDate, Date endDate) {
        if (group_id == null || startDate == null || endDate == null) {
            return ResultUtil.error(ResultEnum.FALSEPARAM);
        }
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        // Unlike /plazaDayByGroupId, which reads through getPlazaDaydataByGroupId, this handler
        // calls getSumPlazaDaydataByGroupId. The parameter checks and the empty-result rule are
        // the same.
        List<PlazaData> resultMap = plazaDataDao.getSumPlazaDaydataByGroupId(group_id, startDate, endDate, accountId);
        if (resultMap == null || resultMap.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        return ResultUtil.addition(resultMap);
    }
}
