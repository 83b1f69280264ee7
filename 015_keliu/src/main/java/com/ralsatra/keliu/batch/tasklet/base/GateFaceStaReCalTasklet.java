/*
 * Rebuilds per-gate daily and hourly face-recognition statistics for one mall and one count date
 * as a Spring Batch step. execute reads inbound recognition rows for a one-day window shifted by
 * the configured hour offset. It drops rows with no gate or rejected by isValid against the
 * opening-time map, then folds each row into one day record and one hour record, keyed by gate and
 * period, through increaseValue. updateDay and updateHour then turn the stage arrays into strings,
 * delete the stored rows, batch-insert the rebuilt ones and evict the matching Redis keys. The
 * loop and the update methods share records only through the two maps.
 */
package com.ralsatra.keliu.batch.tasklet.base;

import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.GateFaceRecognitionSta;
import com.ralsatra.keliu.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.stereotype.Component;

/**
 * Step scope makes Spring create this bean per step execution, which lets the jobParameters
 * expressions on mallId and countDate resolve.
 */
@Component
@StepScope
public class GateFaceStaReCalTasklet extends FaceStaReCalTasklet implements Tasklet {

    /**
     * Used for the named-parameter batch deletes and inserts in updateDay and updateHour.
     */
    @Resource
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Resource
    private RedisTemplate redisTemplate;
    private static Logger LOGGER = LoggerFactory.getLogger(GateFaceStaReCalTasklet.class);

    /**
     * Used only for the positional-parameter select in execute.
     */
    @Autowired
    protected JdbcTemplate jdbcTemplate;
    @Value("#{jobParameters[mallId]}")
    private Long mallId;
    @Value("#{jobParameters[countDate]}")
    private Date countDate;
    /**
     * Hours added to each row's counttime to decide which business day it belongs to; defaults to
     * 0 when the property is absent.
     */
    @Value("${vion.time-offset.mall-day:0}")
    private int dayTimeOffset;

    /**
     * The trailing space after the last placeholder lets execute append further conditions
     * directly. Only rows with direction 1 are read.
     */
    private static final String SQL_FACE_RECOGNITION_SELECT = "select gate_id,mall_id,person_type, account_id,age,gender,person_unid,counttime,countdate,direction,history_arrival_count from d_face_recognition where direction = 1 and mall_id = ? ";
    private static final String SQL_GATE_DAY_FACE_RECOGNITION_DELETE = "delete from d_gate_day_face_recognition_sta where countdate=:countdate and gate_id = :gateId";
    /**
     * Unlike the day delete, this one is keyed by mall and hour rather than gate. Each batch entry
     * therefore removes every gate's row for that hour, including gates that have no data in this
     * run.
     */
    private static final String SQL_GATE_HOUR_FACE_RECOGNITION_DELETE = "delete from d_gate_Hour_face_recognition_sta where counttime=:counttime and mall_id = :mallId";
    /**
     * Named parameters are read from GateFaceRecognitionSta properties via createBatch, so names
     * such as fegularCustomCount must match the bean's getters exactly.
     */
    private static final String SQL_GATE_DAY_FACE_RECOGNITION_INSERT = "insert into d_gate_day_face_recognition_sta(person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate,counttime, mall_id, account_id,male_stage, female_stage,gate_id,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage,regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage)  values (:personMantime,:personCount,:customMantime,:customCount,:maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countdate,:counttime,:mallId,:accountId,:maleStage,:femaleStage,:gateId,:newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage,:fegularCustomCount,:fegularMaleCount,:fegularFemaleCount,:fegularMaleStage,:fegularFemaleStage)";
    private static final String SQL_GATE_HOUR_FACE_RECOGNITION_INSERT = "insert into d_gate_Hour_face_recognition_sta(person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate, mall_id, account_id,male_stage, female_stage,gate_id,counttime,hour,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage,regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) values (:personMantime,:personCount,:customMantime,:customCount,:maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countdate,:mallId,:accountId,:maleStage,:femaleStage,:gateId,:counttime,:hour,:newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage,:fegularCustomCount,:fegularMaleCount,:fegularFemaleCount,:fegularMaleStage,:fegularFemaleStage)";


    /**
     * Reads, aggregates, then writes. updateDay and updateHour run only after every row has been
     * folded in, so each record holds final totals when it is written.
     */
    @Override
    public RepeatStatus execute(StepContribution stepContribution, ChunkContext chunkContext) throws Exception {
        Map<String, GateFaceRecognitionSta> gateDayMap = new HashMap<>();
        Map<String, GateFaceRecognitionSta> gateHourMap = new HashMap<>();
        // The formats are local to each call because SimpleDateFormat keeps mutable parsing state.
        java.text.SimpleDateFormat sdfDay = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat sdfHour = new java.text.SimpleDateFormat("yyyy-MM-dd HH");
        Map openTimeMap = queryOpenTimeMap();
        List<FaceRecognition> faceRecognitions = null;
        // With no offset, the query also requires the countdate column to equal countDate. The
        // counttime window runs from countDate to 24 hours later minus 1 ms.
        if (dayTimeOffset == 0) {
            // 无商圈偏移计算时间
            StringBuffer sbWithCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithCountdate.append("and countdate= ? and counttime between ? and ?");
            faceRecognitions = jdbcTemplate.query(sbWithCountdate.toString(),
                    new Object[]{mallId, countDate,
                            DateUtil.addHours(countDate, -1 * dayTimeOffset),
                            DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24), -1)},
                    new BeanPropertyRowMapper(FaceRecognition.class));
        }else{
            // With an offset, only counttime bounds the window. For example, offset 2 selects from
            // 22:00 the evening before countDate up to 21:59:59.999 on countDate.
            StringBuffer sbWithoutCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithoutCountdate.append(" and counttime between ? and ?");
            faceRecognitions = jdbcTemplate.query(sbWithoutCountdate.toString(),
                    new Object[]{mallId,
                            DateUtil.addHours(countDate, -1 * dayTimeOffset),
                            DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24), -1)},
                    new BeanPropertyRowMapper(FaceRecognition.class));
        }
        System.out.println("查询到" + faceRecognitions.size() + "条人脸数据");
        for (FaceRecognition faceRecognition : faceRecognitions) {
            // Rows with direction -1 are skipped here as well.
            if (faceRecognition.getDirection() == -1) {
                continue;
            }
            Long gateId = faceRecognition.getGateId();
            if (gateId == null) {
                continue;
            }
            else if (!isValid(faceRecognition, openTimeMap)){
                continue;
            }
            // 数据所属日期聚合
            Date countdate = DateUtil.addHours(faceRecognition.getCounttime(), dayTimeOffset);
            Date counttime = faceRecognition.getCounttime();
            String keyDay = sdfDay.format(DateUtil.addHours(counttime, dayTimeOffset));
            // The hour key is not shifted, so hourly records stay on clock hours while daily
            // records follow the offset day.
            String keyHour = sdfHour.format(counttime);

            // 天聚合数据
            String gateIdStr = String.valueOf(faceRecognition.getGateId());
            // Keys take the form "gateId_yyyy-MM-dd" and "gateId_yyyy-MM-dd HH", for example
            // "7_<day> 13" for gate 7 at 13:00. Each gate gets at most one record per day and per
            // hour.
            String dayDataKey = buildDataKey(gateIdStr, keyDay);
            String hourDataKey = buildDataKey(gateIdStr, keyHour);
            GateFaceRecognitionSta gateFaceRecognitionStaDay = gateDayMap.get(dayDataKey);
            java.util.Date counttimeDay = faceRecognition.getCounttime();
            // The first row for a key creates the record. Its counttime is midnight of the shifted
            // day, parsed back from keyDay, and it falls back to the row's countdate if parsing
            // fails. The account id also comes from that first row.
            if (gateFaceRecognitionStaDay == null) {
                try {
                    counttimeDay = sdfDay.parse(keyDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                    counttimeDay = faceRecognition.getCountdate();
                }
                gateFaceRecognitionStaDay = buildGateFaceSta(faceRecognition.getGateId(), mallId, faceRecognition.getAccountId(), counttimeDay, countdate);
                gateDayMap.put(dayDataKey, gateFaceRecognitionStaDay);
            }
            increaseValue(faceRecognition, gateFaceRecognitionStaDay);

            // 小时聚合数据
            GateFaceRecognitionSta gateFaceRecognitionStaHour = gateHourMap.get(hourDataKey);
            java.util.Date counttimeHour = faceRecognition.getCounttime();
            // The hourly counttime is the start of the clock hour parsed from keyHour. countdate
            // is the same shifted timestamp used for the day record.
            if (gateFaceRecognitionStaHour == null) {
                try {
                    counttimeHour = sdfHour.parse(keyHour);
                } catch (ParseException e) {
                    e.printStackTrace();
                    counttimeHour = faceRecognition.getCountdate();
                }
                gateFaceRecognitionStaHour = buildGateFaceSta(faceRecognition.getGateId(), mallId, faceRecognition.getAccountId(), counttimeHour, countdate);
                gateHourMap.put(hourDataKey, gateFaceRecognitionStaHour);
            }
            increaseValue(faceRecognition, gateFaceRecognitionStaHour);
        }
        // 更新天聚合数据
        updateDay(gateDayMap);
        // 更新小时聚合数据
        updateHour(gateHourMap);
        return RepeatStatus.FINISHED;
    }

    /**
     * Creates an empty record with every counter at zero, six 100-slot stage arrays and an empty
     * person-unid set. increaseValue can then add to any field without null checks.
     */
    protected GateFaceRecognitionSta buildGateFaceSta(Long gateId, Long mallId, Long accountId, Date counttime,
                                                      Date countDate) {
        GateFaceRecognitionSta gateFaceRecognitionSta = new GateFaceRecognitionSta();
        gateFaceRecognitionSta.setCounttime(counttime);
        gateFaceRecognitionSta.setCountdate(countDate);
        gateFaceRecognitionSta.setPersonCount(0);
        gateFaceRecognitionSta.setPersonMantime(0);
        gateFaceRecognitionSta.setStaffCount(0);
        gateFaceRecognitionSta.setStaffMantime(0);
        gateFaceRecognitionSta.setCustomMantime(0);
        gateFaceRecognitionSta.setCustomCount(0);
        gateFaceRecognitionSta.setFemaleCount(0);
        gateFaceRecognitionSta.setFemaleMantime(0);
        gateFaceRecognitionSta.setMaleMantime(0);
        gateFaceRecognitionSta.setMaleCount(0);
        gateFaceRecognitionSta.setGateId(gateId);
        gateFaceRecognitionSta.setMallId(mallId);
        gateFaceRecognitionSta.setAccountId(accountId);
        gateFaceRecognitionSta.setMaleStageArr(new int[100]);
        gateFaceRecognitionSta.setFemaleStageArr(new int[100]);
        gateFaceRecognitionSta.setPersonUnidSet(new HashSet<>());
        gateFaceRecognitionSta.setNewCustomCount(0);
        gateFaceRecognitionSta.setNewFemaleCount(0);
        gateFaceRecognitionSta.setNewMaleCount(0);
        gateFaceRecognitionSta.setNewFemaleStageArr(new int[100]);
        gateFaceRecognitionSta.setNewMaleStageArr(new int[100]);
        gateFaceRecognitionSta.setFegularCustomCount(0);
        gateFaceRecognitionSta.setFegularMaleCount(0);
        gateFaceRecognitionSta.setFegularFemaleCount(0);
        gateFaceRecognitionSta.setFegularFemaleStageArr(new int[100]);
        gateFaceRecognitionSta.setFegularMaleStageArr(new int[100]);

        return gateFaceRecognitionSta;
    }

    /**
     * Accessors for the injected job parameters. The setters replace the values execute queries
     * with.
     */
    public Date getCountDate() {
        return countDate;
    }

    public void setCountDate(Date countDate) {
        this.countDate = countDate;
    }

    public Long getMallId() {
        return mallId;
    }

    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }

    /**
     * Writes all daily records and evicts their cache entries. The delete and insert batches share
     * one parameter array, so both see the same records in the same order.
     */
    public void updateDay(Map<String, GateFaceRecognitionSta> gateDayMap) {
        List<String> redisKeys = new ArrayList<>();
        List<GateFaceRecognitionSta> gateFaceRecognitionStaList = new ArrayList<>();
        for (String key : gateDayMap.keySet()) {
            GateFaceRecognitionSta gateFaceRecognitionSta = gateDayMap.get(key);
            // Stage strings must be filled in before createBatch, because the insert reads
            // maleStage, femaleStage and the other stage properties.
            ArrToStage(gateFaceRecognitionSta);
            gateFaceRecognitionStaList.add(gateFaceRecognitionSta);
            java.util.Date countdate = gateFaceRecognitionSta.getCountdate();
            Long gateId = gateFaceRecognitionSta.getGateId();
            // The Redis key uses the record's countdate formatted as yyyyMMdd, for example
            // "faceSta:day:gate:<yyyyMMdd>:7".
            String dateStr = DateUtil.format("yyyyMMdd", countdate);
            String redisKey = "faceSta:day:gate:" + dateStr + ":" + gateId;
            LOGGER.info("重跑监控点人脸统计数据天级数据，需要删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
        }
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(gateFaceRecognitionStaList);
        // The delete batch runs fully before the insert batch, so a rerun replaces existing rows
        // for each gate and day instead of adding duplicates.
        namedParameterJdbcTemplate.batchUpdate(SQL_GATE_DAY_FACE_RECOGNITION_DELETE, sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_GATE_DAY_FACE_RECOGNITION_INSERT, sqlParameterSources);
        // Cached entries are removed only after both batches have run.
        redisTemplate.delete(redisKeys);
    }

    /**
     * Same flow as updateDay for hourly records. Because the hour delete is keyed by mall and
     * hour, deletes are repeated once per gate in that hour, all before any insert.
     */
    public void updateHour(Map<String, GateFaceRecognitionSta> gateHourMap) {
        List<String> redisKeys = new ArrayList<>();
        List<GateFaceRecognitionSta> faceRecognitionStas = new ArrayList<>();
        for (String key : gateHourMap.keySet()) {
            GateFaceRecognitionSta gateFaceRecognitionSta = gateHourMap.get(key);
            ArrToStage(gateFaceRecognitionSta);
            faceRecognitionStas.add(gateFaceRecognitionSta);
            java.util.Date counttime = gateFaceRecognitionSta.getCounttime();
            Long gateId = gateFaceRecognitionSta.getGateId();
            // The hour key uses counttime, which is already truncated to the hour, formatted as
            // yyyyMMddHH.
            String dateStr = DateUtil.format("yyyyMMddHH", counttime);
            String redisKey = "faceSta:hour:gate:" + dateStr + ":" + gateId;
            LOGGER.info("重跑监控点人脸统计数据小时级数据，需要删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
        }
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(faceRecognitionStas);
        namedParameterJdbcTemplate.batchUpdate(SQL_GATE_HOUR_FACE_RECOGNITION_DELETE, sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_GATE_HOUR_FACE_RECOGNITION_INSERT, sqlParameterSources);
        redisTemplate.delete(redisKeys);
    }

    /**
     * Converts each of the six int arrays into its comma-separated string form on the same record,
     * overwriting any earlier string values.
     */
    public void ArrToStage(GateFaceRecognitionSta gateFaceRecognitionSta) {
        gateFaceRecognitionSta.setMaleStage(ArraysToString(gateFaceRecognitionSta.getMaleStageArr()));
        gateFaceRecognitionSta.setFemaleStage(ArraysToString(gateFaceRecognitionSta.getFemaleStageArr()));
        gateFaceRecognitionSta.setNewMaleStage(ArraysToString(gateFaceRecognitionSta.getNewMaleStageArr()));
        gateFaceRecognitionSta.setNewFemaleStage(ArraysToString(gateFaceRecognitionSta.getNewFemaleStageArr()));
        gateFaceRecognitionSta.setFegularMaleStage(ArraysToString(gateFaceRecognitionSta.getFegularMaleStageArr()));
        gateFaceRecognitionSta.setFegularFemaleStage(ArraysToString(gateFaceRecognitionSta.getFegularFemaleStageArr()));
    }

    /**
     * Strips the brackets from Arrays.toString, so {3, 0, 5} becomes "3, 0, 5". A 100-slot array
     * yields 100 values joined by ", ".
     */
    public String ArraysToString(int[] arrays) {
        return Arrays.toString(arrays).substring(1, Arrays.toString(arrays).length() - 1);
    }

    /**
     * Joins an id and a formatted period with "_", for example gate 7 and an hour key give
     * "7_<day> 13".
     */
    private String buildDataKey(String idStr, String dateStr) {
        return idStr + "_" + dateStr;
    }
}
