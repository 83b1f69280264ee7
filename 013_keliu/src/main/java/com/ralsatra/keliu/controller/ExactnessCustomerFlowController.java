/*
 * Receives face-recognition traffic counts over HTTP and upserts them into four statistics tables:
 * per mall per day, per mall per hour, per gate per day and per gate per hour. Each handler
 * resolves the caller's account id and turns each row's external plaza unid, plus its gate unid
 * for gates, into internal ids through the DAO lookup maps. It then loads the existing rows inside
 * the batch's date range, keyed by mall or gate id and then by date. Each accepted row is marked
 * for insert or update, rejected rows are pulled out of the request list, and the two batches are
 * written with named-parameter SQL. If any row was rejected, an error is returned after the
 * accepted rows have already been written.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.ExactnessCustomerFlowDao;
import com.ralsatra.keliu.dao.GateDao;
import com.ralsatra.keliu.dao.PlazaDao;
import com.ralsatra.keliu.enums.ResultEnum;
import com.ralsatra.keliu.exception.MyException;
import com.ralsatra.keliu.fo.Form;
import com.ralsatra.keliu.model.ExactnessCustomerFlow;
import com.ralsatra.keliu.utils.ResultUtil;
import com.ralsatra.keliu.utils.Utils;
import com.ralsatra.keliu.vo.ResultVO;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST controller under /api/v1/face whose four handlers follow the same steps. They differ in
 * which date field keys the rows, whether existing rows are keyed by mall id or gate id, and which
 * table the SQL targets.
 */
@Slf4j
@RestController
@RequestMapping("/api/v1/face")
public class ExactnessCustomerFlowController {
    /**
     * Writes the statistics rows in batches and returns existing rows in a date range as a map
     * from mall or gate id to date to row id.
     */
    @Autowired
    private ExactnessCustomerFlowDao customerFlowDao;

    /**
     * Supplies the plaza unid to mall id map that decides whether each incoming row is accepted.
     */
    @Autowired
    private PlazaDao plazaDao;

    /**
     * Supplies the gate unid to gate id map; only gateDayFlow and gateHourFlow read it.
     */
    @Autowired
    private GateDao gateDao;

    /**
     * 场所日客流
     */
    @RequestMapping("/plazaDay")
    private Object plazaDayFlow(@RequestBody Form<ExactnessCustomerFlow> data, @RequestAttribute String username) throws MyException {
        // The username request attribute must have an entry in this global map. The account id
        // found there is set on each accepted row and written to account_id.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        // Start time for the elapsed milliseconds logged once both batches have been written.
        long begin = System.currentTimeMillis();
        // Rows are sorted into three lists: new rows to insert, rows matching an existing record
        // that are updated, and rejected rows that are only logged.
        List<ExactnessCustomerFlow> saveList = new LinkedList<>();
        List<ExactnessCustomerFlow> updateList = new LinkedList<>();
        List<ExactnessCustomerFlow> failedList = new LinkedList<>();
        // Loaded once per request. A row whose plaza unid is absent from this map is rejected.
        Map<String, Integer> plazaMap = plazaDao.getUnidMap();
        //根据起始日期查询之前已存在的数据,先用于判断后面哪些数据是需要新增的,哪些是需要更新的
        Date maxDate = data.getDatas().stream().map(ExactnessCustomerFlow::getCountDate).filter(Objects::nonNull).max(Date::compareTo).orElse(null);
        // Rows without a countDate are left out of the range and handled by the per-row checks
        // below. With no dates at all, no existing rows are looked up.
        Date minDate = data.getDatas().stream().map(ExactnessCustomerFlow::getCountDate).filter(Objects::nonNull).min(Date::compareTo).orElse(null);
        // Shape is mall id -> countDate -> existing row id. Example: with dates of the 3rd, the
        // 5th and one null in the request, rows from the 3rd through the 5th are fetched.
        Map<Integer, Map<Date, Integer>> checkMap;
        try {
            // Rows with an unknown plaza unid still widen this range, because min and max are
            // taken over all rows before any validation.
            checkMap = maxDate == null ? new HashMap<>() : customerFlowDao.getPlazaDayFlow(minDate, maxDate);
        } catch (Exception e) {
            // A lookup failure is printed, logged and replaced by a generic ERROR result without
            // the original exception. Nothing has been written at this point.
            log.error("get plazadayflow error");
            e.printStackTrace();
            throw new MyException(ResultEnum.ERROR);
        }
        //listIterator用于边迭代边修改元素
        ListIterator<ExactnessCustomerFlow> iterator = data.getDatas().listIterator();
        // remove and set on this iterator act on the request's own list, so that list must support
        // both. After the loop it holds only accepted rows.
        while (iterator.hasNext()) {
            ExactnessCustomerFlow flow = iterator.next();
            // A row is accepted only when its plaza unid is known and non-empty and it carries a
            // countDate; anything else goes to failedList.
            if (plazaMap.containsKey(flow.getPlazaUnid()) && !Utils.isEmpty(flow.getPlazaUnid()) && flow.getCountDate() != null) {
                Integer mallId = plazaMap.get(flow.getPlazaUnid());
                // The ids are set on the row object itself, so the :mallId and :accountId SQL
                // parameters pick them up later.
                flow.setMallId(mallId);
                flow.setAccountId(accountId);
                //将补全后的元素写回列表
                iterator.set(flow);
                Date date = flow.getCountDate();
                // Example: with checkMap {7: {d: 42}}, a row for mall 7 on date d takes id 42 and
                // is updated, while the same row on another date is inserted. checkMap is not
                // changed inside the loop, so two new rows for one mall and date both land in
                // saveList.
                if (checkMap.containsKey(mallId) && checkMap.get(mallId).containsKey(date)) {
                    flow.setId(checkMap.get(mallId).get(date));
                    //将需要更新的元素提出来
                    updateList.add(flow);
                } else {
                    saveList.add(flow);
                }
            } else {
                //将插入失败的数据跳过,后面记录日志
                failedList.add(flow);
                // Removing the rejected row leaves the request list with only rows that were saved
                // or updated.
                iterator.remove();
                log.error("【face/plazaDay】【plaza_unid 找不到对应的mall_id】【{}】", flow.toString());
            }
        }
        try {
            // Logged counts let the insert and update totals be compared with the rejected rows
            // reported at the end.
            log.info("【face/plazaDay】【新增】【{}】", saveList.size());
            // Each count is bound to both its count column and its mantime column, and :countDate
            // fills both countdate and counttime.
            customerFlowDao.batchSave(saveList, "INSERT INTO d_mall_day_face_recognition_sta (mall_id,account_id,person_count,person_mantime,custom_count,custom_mantime,male_count,male_mantime,female_count," +
                    "female_mantime,staff_mantime,staff_count,countdate,male_stage,female_stage,counttime,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage," +
                    "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage)" +
                    " VALUES " +
                    "(:mallId,:accountId,:totalNum,:totalNum,:customer,:customer,:male,:male,:female," +
                    ":female,:staff,:staff,:countDate,:maleAge,:femaleAge,:countDate,:newCustomer,:newMale,:newFemale,:newMaleAge,:newFemaleAge," +
                    ":regularCustomer,:regularMale,:regularFemale,:regularMaleAge,:regularFemaleAge)");
            log.info("【face/plazaDay】【更新】【{}】", updateList.size());
            // The WHERE clause matches existing rows on countdate, mall_id and counttime; the
            // statement rewrites the counts, stages and account_id.
            customerFlowDao.batchUpdate(updateList, "UPDATE d_mall_day_face_recognition_sta SET person_count=:totalNum,person_mantime=:totalNum,custom_count=:customer,custom_mantime=:customer," +
                    "male_count=:male,male_mantime=:male,female_count=:female,female_mantime=:female,staff_count=:staff,staff_mantime=:staff,male_stage=:maleAge,female_stage=:femaleAge,account_id=:accountId," +
                    "new_custom_count=:newCustomer,new_male_count=:newMale,new_female_count=:newFemale,new_male_stage=:newMaleAge,new_female_stage=:newFemaleAge," +
                    "regular_custom_count=:regularCustomer,regular_male_count=:regularMale,regular_female_count=:regularFemale,regular_male_stage=:regularMaleAge,regular_female_stage=:regularFemaleAge" +
                    " WHERE countdate=:countDate AND mall_id=:mallId AND counttime=:countTime");
        } catch (Exception e) {
            // A write failure becomes a generic ERROR, and the rejected rows collected so far are
            // not logged on this path.
            e.printStackTrace();
            log.error("[face/plazaDay] insert or update error----------------------------------");
            throw new MyException(ResultEnum.ERROR);
        }
        // Reached only when both writes succeed; the value is in milliseconds.
        log.info("【FACE_PLAZA_DAY_TIME】" + (System.currentTimeMillis() - begin));
        //插入及更新完成后,查看是否存在插入失败的数据
        if (failedList.size() == 0)
            return ResultUtil.success();
        // Runs after the accepted rows are already stored, so the caller gets SAVE_OR_UPDATE_ERROR
        // even though part of the batch was written. All rejected rows are logged together on one
        // line.
        log.error("【face/plazaDay】【失败的数据】【{}】", failedList.parallelStream().map(ExactnessCustomerFlow::toString).collect(Collectors.toList()).toString());
        throw new MyException(ResultEnum.SAVE_OR_UPDATE_ERROR);
    }

    /**
     * 场所时客流
     */
    @RequestMapping("/plazaHour")
    private ResultVO plazaHourFlow(@RequestBody Form<ExactnessCustomerFlow> data, @RequestAttribute String username) throws MyException {
        // Same account lookup as plazaDayFlow: the username must have an entry, and its account id
        // is set on accepted rows.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        long begin = System.currentTimeMillis();
        List<ExactnessCustomerFlow> saveList = new LinkedList<>();
        List<ExactnessCustomerFlow> updateList = new LinkedList<>();
        List<ExactnessCustomerFlow> failedList = new LinkedList<>();
        Map<String, Integer> plazaMap = plazaDao.getUnidMap();
        // The hour handler keys on countTime instead of countDate, both for the range and for the
        // per-row lookup.
        Date maxDate = data.getDatas().stream().map(ExactnessCustomerFlow::getCountTime).filter(Objects::nonNull).max(Date::compareTo).orElse(null);
        Date minDate = data.getDatas().stream().map(ExactnessCustomerFlow::getCountTime).filter(Objects::nonNull).min(Date::compareTo).orElse(null);
        // Shape is mall id -> countTime -> existing row id, loaded for the min-to-max countTime
        // range of the request.
        Map<Integer, Map<Date, Integer>> checkMap;
        try {
            //获取已存在的数据
            checkMap = maxDate == null ? new HashMap<>() : customerFlowDao.getPlazaHourFlow(minDate, maxDate);
        } catch (Exception e) {
            // Lookup failures become a generic ERROR before anything is written.
            log.error("get plazahourflow error");
            e.printStackTrace();
            throw new MyException(ResultEnum.ERROR);
        }
        ListIterator<ExactnessCustomerFlow> iterator = data.getDatas().listIterator();
        while (iterator.hasNext()) {
            ExactnessCustomerFlow flow = iterator.next();
            //日志中记录插入失败的任务
            if (plazaMap.containsKey(flow.getPlazaUnid()) && !Utils.isEmpty(flow.getPlazaUnid()) && flow.getCountTime() != null) {
                // Reached only for a known, non-empty plaza unid with a countTime set; the mall id
                // and account id go onto the row for the SQL parameters.
                flow.setMallId(plazaMap.get(flow.getPlazaUnid()));
                flow.setAccountId(accountId);
                iterator.set(flow);
                Date date = flow.getCountTime();
                Integer mallId = flow.getMallId();
                // A stored row for the same mall id and countTime makes this an update; otherwise
                // it is inserted. Duplicates within one request both go to saveList, since
                // checkMap is not changed here.
                if (checkMap.containsKey(mallId) && checkMap.get(mallId).containsKey(date)) {
                    flow.setId(checkMap.get(mallId).get(date));
                    updateList.add(flow);
                } else {
                    saveList.add(flow);
                }
            } else {
                failedList.add(flow);
                // Rejected rows are removed from the request list and logged here one at a time,
                // then again together at the end.
                iterator.remove();
                log.error("【face/plazaHour】【plaza_unid 找不到对应的mall_id】【{}】", flow.toString());
            }
        }
        try {
            log.info("【face/plazaHour】【新增】【{}】", saveList.size());
            // Unlike the day table, counttime and hour get their own parameters, :countTime and
            // :hour.
            customerFlowDao.batchSave(saveList, "INSERT INTO d_mall_hour_face_recognition_sta (mall_id,account_id,person_count,person_mantime,custom_count,custom_mantime,male_count,male_mantime,female_count," +
                    "female_mantime,staff_count,staff_mantime,countdate,counttime,male_stage,female_stage,hour,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage," +
                    "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage)" +
                    " VALUES " +
                    "(:mallId,:accountId,:totalNum,:totalNum,:customer,:customer,:male,:male,:female," +
                    ":female,:staff,:staff,:countDate,:countTime,:maleAge,:femaleAge,:hour,:newCustomer,:newMale,:newFemale,:newMaleAge,:newFemaleAge," +
                    ":regularCustomer,:regularMale,:regularFemale,:regularMaleAge,:regularFemaleAge)");
            log.info("【face/plazaHour】【更新】【{}】", updateList.size());
            // The update also rewrites hour and account_id, and it matches rows on countdate,
            // mall_id and counttime.
            customerFlowDao.batchUpdate(updateList, "UPDATE d_mall_hour_face_recognition_sta SET person_count=:totalNum,person_mantime=:totalNum,custom_count=:customer,custom_mantime=:customer," +
                    "male_count=:male,male_mantime=:male,female_count=:female,female_mantime=:female,staff_count=:staff,staff_mantime=:staff,male_stage=:maleAge,female_stage=:femaleAge,account_id=:accountId,hour=:hour," +
                    "new_custom_count=:newCustomer,new_male_count=:newMale,new_female_count=:newFemale,new_male_stage=:newMaleAge,new_female_stage=:newFemaleAge," +
                    "regular_custom_count=:regularCustomer,regular_male_count=:regularMale,regular_female_count=:regularFemale,regular_male_stage=:regularMaleAge,regular_female_stage=:regularFemaleAge" +
                    " WHERE countdate=:countDate AND mall_id=:mallId AND counttime=:countTime");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("[face/plazaHour] insert or update error----------------------------------");
            throw new MyException(ResultEnum.ERROR);
        }
        // Elapsed milliseconds, logged only after both writes succeed.
        log.info("【FACE_PLAZA_HOUR_TIME】" + (System.currentTimeMillis() - begin));
        if (failedList.size() == 0)
            return ResultUtil.success();
        // Any rejected row turns the response into SAVE_OR_UPDATE_ERROR after the accepted rows
        // were written.
        log.error("【face/plazaHour】【失败的数据】【{}】", failedList.parallelStream().map(ExactnessCustomerFlow::toString).collect(Collectors.toList()).toString());
        throw new MyException(ResultEnum.SAVE_OR_UPDATE_ERROR);
    }

    /**
     * 闸机日客流
     */
    @RequestMapping("/gateDay")
    private ResultVO gateDayFlow(@RequestBody Form<ExactnessCustomerFlow> data, @RequestAttribute String username) throws MyException {
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        long begin = System.currentTimeMillis();
        List<ExactnessCustomerFlow> saveList = new LinkedList<>();
        List<ExactnessCustomerFlow> updateList = new LinkedList<>();
        List<ExactnessCustomerFlow> failedList = new LinkedList<>();
        Map<String, Integer> plazaMap = plazaDao.getUnidMap();
        // Both maps are needed, because a gate row is accepted only when its plaza unid and its
        // gate unid both resolve.
        Map<String, Integer> gateMap = gateDao.getUnidMap();
        Date maxDate = data.getDatas().stream().map(ExactnessCustomerFlow::getCountDate).filter(Objects::nonNull).max(Date::compareTo).orElse(null);
        Date minDate = data.getDatas().stream().map(ExactnessCustomerFlow::getCountDate).filter(Objects::nonNull).min(Date::compareTo).orElse(null);
        // Mall ids of all request rows, including rows that are rejected later. The set removes
        // repeats: unids A, A, B mapping to 3, 3, 5 give {3, 5}.
        Set<Integer> idSet = data.getDatas().stream().map(x -> plazaMap.get(x.getPlazaUnid())).collect(Collectors.toSet());
        Integer[] ids = idSet.toArray(new Integer[idSet.size()]);
        // Shape is gate id -> countDate -> existing row id, fetched one mall at a time.
        Map<Integer, Map<Date, Integer>> checkMap;
        try {
            if (maxDate == null) {
                checkMap = new HashMap<>();
            } else if (ids.length == 1) {
                // With a single mall, the DAO's map is used as it is.
                checkMap = customerFlowDao.getGateDayFlow(ids[0], minDate, maxDate);
            } else {
                checkMap = new HashMap<>();
                // With several malls, the per-mall maps are merged by gate id. A gate id returned
                // for two malls keeps the entry from the later query.
                for (Integer id : ids) {
                    checkMap.putAll(customerFlowDao.getGateDayFlow(id, minDate, maxDate));
                }
            }
        } catch (Exception e) {
            log.error("get GateDayFlow error");
            e.printStackTrace();
            throw new MyException(ResultEnum.ERROR);
        }
        ListIterator<ExactnessCustomerFlow> iterator = data.getDatas().listIterator();
        while (iterator.hasNext()) {
            ExactnessCustomerFlow flow = iterator.next();
            // A row is accepted only with both unids known and non-empty and a countTime set,
            // while the existing-row lookup below keys on countDate.
            if (plazaMap.containsKey(flow.getPlazaUnid()) && gateMap.containsKey(flow.getGateUnid()) && !Utils.isEmpty(flow.getPlazaUnid()) && !Utils.isEmpty(flow.getGateUnid()) && flow.getCountTime() != null) {
                flow.setMallId(plazaMap.get(flow.getPlazaUnid()));
                // gateId, not mallId, is the key into checkMap in the gate handlers.
                Integer gateId = gateMap.get(flow.getGateUnid());
                flow.setGateId(gateId);
                flow.setAccountId(accountId);
                iterator.set(flow);
                Date date = flow.getCountDate();
                // Example: with checkMap {12: {d: 90}}, a row for gate 12 on countDate d takes id
                // 90 and goes to updateList.
                if (checkMap.containsKey(gateId) && checkMap.get(gateId).containsKey(date)) {
                    Integer flowId = checkMap.get(gateId).get(date);
                    flow.setId(flowId);
                    updateList.add(flow);
                } else {
                    saveList.add(flow);
                }
            } else {
                failedList.add(flow);
                iterator.remove();
                // Rejected when either unid fails to resolve or countTime is missing; the row is
                // removed from the request list.
                log.error("【face/gateDay】【plaza_unid 或 gate_unid 找不到对应的id】【{}】", flow.toString());
            }
        }
        try {
            log.info("【face/gateDay】【新增】【{}】", saveList.size());
            // Gate day rows store both mall_id and gate_id, and counttime gets its own :countTime
            // parameter.
            customerFlowDao.batchSave(saveList, "INSERT INTO d_gate_day_face_recognition_sta (mall_id,gate_id,account_id,person_count,person_mantime,custom_count,custom_mantime,male_count,male_mantime,female_count," +
                    "female_mantime,staff_mantime,staff_count,countdate,counttime,male_stage,female_stage,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage," +
                    "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage)" +
                    " VALUES " +
                    "(:mallId,:gateId,:accountId,:totalNum,:totalNum,:customer,:customer,:male,:male,:female," +
                    ":female,:staff,:staff,:countDate,:countTime,:maleAge,:femaleAge,:newCustomer,:newMale,:newFemale,:newMaleAge,:newFemaleAge," +
                    ":regularCustomer,:regularMale,:regularFemale,:regularMaleAge,:regularFemaleAge)");
            log.info("【face/gateDay】【更新】【{}】", updateList.size());
            // Matches rows on countdate, gate_id and counttime, and leaves mall_id and gate_id
            // unchanged.
            customerFlowDao.batchUpdate(updateList, "UPDATE d_gate_day_face_recognition_sta SET person_count=:totalNum,person_mantime=:totalNum,custom_count=:customer,custom_mantime=:customer," +
                    "male_count=:male,male_mantime=:male,female_count=:female,female_mantime=:female,staff_count=:staff,staff_mantime=:staff,male_stage=:maleAge,female_stage=:femaleAge,account_id=:accountId," +
                    "new_custom_count=:newCustomer,new_male_count=:newMale,new_female_count=:newFemale,new_male_stage=:newMaleAge,new_female_stage=:newFemaleAge," +
                    "regular_custom_count=:regularCustomer,regular_male_count=:regularMale,regular_female_count=:regularFemale,regular_male_stage=:regularMaleAge,regular_female_stage=:regularFemaleAge" +
                    " WHERE countdate=:countDate AND gate_id=:gateId AND counttime=:countTime");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("[face/gateDay] insert or update error----------------------------------");
            throw new MyException(ResultEnum.ERROR);
        }
        // Elapsed milliseconds, logged only when both writes succeed.
        log.info("【FACE_GATE_DAY_TIME】" + (System.currentTimeMillis() - begin));
        if (failedList.size() == 0)
            return ResultUtil.success();
        // Rejected rows still make the request fail, after the accepted rows are stored.
        log.error("【face/gateDay】【失败的数据】【{}】", failedList.parallelStream().map(ExactnessCustomerFlow::toString).collect(Collectors.toList()).toString());
        throw new MyException(ResultEnum.SAVE_OR_UPDATE_ERROR);
    }

    /**
     * 闸机时客流
     */
    @RequestMapping("/gateHour")
    private ResultVO gateHourFlow(@RequestBody Form<ExactnessCustomerFlow> data, @RequestAttribute String username) throws MyException {
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        long begin = System.currentTimeMillis();
        List<ExactnessCustomerFlow> saveList = new LinkedList<>();
        List<ExactnessCustomerFlow> updateList = new LinkedList<>();
        List<ExactnessCustomerFlow> failedList = new LinkedList<>();
        Map<String, Integer> plazaMap = plazaDao.getUnidMap();
        Map<String, Integer> gateMap = gateDao.getUnidMap();
        // As in plazaHourFlow, both the range and the lookup key use countTime.
        Date maxDate = data.getDatas().stream().map(ExactnessCustomerFlow::getCountTime).filter(Objects::nonNull).max(Date::compareTo).orElse(null);
        Date minDate = data.getDatas().stream().map(ExactnessCustomerFlow::getCountTime).filter(Objects::nonNull).min(Date::compareTo).orElse(null);
        // Same per-mall id set as gateDayFlow; with more than one mall, one hour-table query is
        // issued per mall id.
        Set<Integer> idSet = data.getDatas().stream().map(x -> plazaMap.get(x.getPlazaUnid())).collect(Collectors.toSet());
        Integer[] ids = idSet.toArray(new Integer[idSet.size()]);
        Map<Integer, Map<Date, Integer>> checkMap;
        try {
            if (maxDate == null) {
                checkMap = new HashMap<>();
            } else if (ids.length == 1) {
                // A single mall uses the returned map directly, keyed by gate id and then by
                // countTime.
                checkMap = customerFlowDao.getGateHourFlow(ids[0], minDate, maxDate);
            } else {
                checkMap = new HashMap<>();
                for (Integer i : ids) {
                    // Merged by gate id, so a gate id returned for two malls keeps the later
                    // mall's entry.
                    checkMap.putAll(customerFlowDao.getGateHourFlow(i, minDate, maxDate));
                }
            }
        } catch (Exception e) {
            log.error("get GateHourFlow error");
            e.printStackTrace();
            throw new MyException(ResultEnum.ERROR);
        }
        ListIterator<ExactnessCustomerFlow> iterator = data.getDatas().listIterator();
        while (iterator.hasNext()) {
            ExactnessCustomerFlow flow = iterator.next();
            // Accepts a row only when both unids are known and non-empty and countTime is set.
            if (plazaMap.containsKey(flow.getPlazaUnid()) && gateMap.containsKey(flow.getGateUnid()) && !Utils.isEmpty(flow.getPlazaUnid()) && !Utils.isEmpty(flow.getGateUnid()) && flow.getCountTime() != null) {
                flow.setMallId(plazaMap.get(flow.getPlazaUnid()));
                Integer gateId = gateMap.get(flow.getGateUnid());
                flow.setGateId(gateId);
                flow.setAccountId(accountId);
                iterator.set(flow);
                // countTime is the lookup key, matching the countTime range fetched above.
                Date date = flow.getCountTime();
                if (checkMap.containsKey(gateId) && checkMap.get(gateId).containsKey(date)) {
                    Integer flowId = checkMap.get(gateId).get(date);
                    flow.setId(flowId);
                    updateList.add(flow);
                } else {
                    saveList.add(flow);
                }
            } else {
                failedList.add(flow);
                iterator.remove();
                log.error("【face/gateHour】【plaza_unid 或 gate_Unid 找不到对应的id】【{}】", flow.toString());
            }
        }
        try {
            log.info("【face/gateHour】【新增】【{}】", saveList.size());
            // The hour table adds an hour column filled from :hour, next to countdate and
            // counttime.
            customerFlowDao.batchSave(saveList, "INSERT INTO d_gate_hour_face_recognition_sta (mall_id,gate_id,account_id,person_count,person_mantime,custom_count,custom_mantime,male_count,male_mantime,female_count," +
                    "female_mantime,staff_count,staff_mantime,countdate,counttime,male_stage,female_stage,hour,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage," +
                    "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage)" +
                    " VALUES " +
                    "(:mallId,:gateId,:accountId,:totalNum,:totalNum,:customer,:customer,:male,:male,:female," +
                    ":female,:staff,:staff,:countDate,:countTime,:maleAge,:femaleAge,:hour,:newCustomer,:newMale,:newFemale,:newMaleAge,:newFemaleAge," +
                    ":regularCustomer,:regularMale,:regularFemale,:regularMaleAge,:regularFemaleAge)");
            log.info("【face/gateHour】【更新】【{}】", updateList.size());
            // This update sets hour but does not change account_id, and it matches rows on
            // countdate, gate_id and counttime.
            customerFlowDao.batchUpdate(updateList, "UPDATE d_gate_hour_face_recognition_sta SET person_count=:totalNum,person_mantime=:totalNum,custom_count=:customer,custom_mantime=:customer," +
                    "male_count=:male,male_mantime=:male,female_count=:female,female_mantime=:female,staff_mantime=:staff,staff_count=:staff,male_stage=:maleAge,female_stage=:femaleAge,hour=:hour," +
                    "new_custom_count=:newCustomer,new_male_count=:newMale,new_female_count=:newFemale,new_male_stage=:newMaleAge,new_female_stage=:newFemaleAge," +
                    "regular_custom_count=:regularCustomer,regular_male_count=:regularMale,regular_female_count=:regularFemale,regular_male_stage=:regularMaleAge,regular_female_stage=:regularFemaleAge" +
                    " WHERE countdate=:countDate  AND gate_id=:gateId AND counttime=:countTime");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("[face/gateHour] insert or update error----------------------------------");
            throw new MyException(ResultEnum.ERROR);
        }
        // Elapsed milliseconds, logged only after both writes succeed.
        log.info("【FACE_GATE_HOUR_TIME】" + (System.currentTimeMillis() - begin));
        if (failedList.size() == 0)
            return ResultUtil.success();
        // Reached after the writes, so rejected rows make the request fail even though accepted
        // rows were saved.
        log.error("【face/gateHour】【失败的数据】【{}】", failedList.parallelStream().map(ExactnessCustomerFlow::toString).collect(Collectors.toList()).toString());
        throw new MyException(ResultEnum.SAVE_OR_UPDATE_ERROR);
    }
}
