/*
 * Rebuilds one mall's per-floor day and hour face-recognition statistics for a single count date,
 * running as a step-scoped batch tasklet. execute groups the mall's type-1 floor gates by gate,
 * loads direction-1 recognition records inside a 24-hour window shifted by the configured offset,
 * and drops records that have no gate, no floor or fail isValid. It adds each remaining record to
 * an in-memory stat keyed by floor and day and to another keyed by floor and hour. updateDay and
 * updateHour then render each stat's stage arrays as text, delete the stored rows, batch-insert
 * the rebuilt stats and evict the matching Redis keys.
 */
package com.ralsatra.keliu.batch.tasklet.base;

import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.FloorFaceRecognitionSta;
import com.ralsatra.keliu.model.FloorGate;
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
 * Step scope makes the jobParameters expressions below resolve when each step execution creates
 * the bean, so mallId and countDate belong to that run.
 */
@Component
@StepScope
public class FloorFaceStaReCalTasklet extends FaceStaReCalTasklet implements Tasklet{

    private static Logger LOGGER = LoggerFactory.getLogger(FloorFaceStaReCalTasklet.class);

    @Autowired
    protected JdbcTemplate jdbcTemplate;
    @Value("#{jobParameters[mallId]}")
    private Long mallId;
    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    /**
     * Hours added to a record's counttime to find the business day it counts toward; the default
     * of 0 means calendar days.
     */
    @Value("${vion.time-offset.mall-day:0}")
    private int dayTimeOffset;
    @Resource
    RedisTemplate redisTemplate;

    @Resource
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Has no trailing space, so any appended filter must begin with its own space or separator;
     * mall_id is always the first positional argument.
     */
    private static final String SQL_FACE_RECOGNITION_SELECT = "select gate_id,mall_id,person_type, account_id,age," +
            "gender,person_unid,counttime,countdate,direction,history_arrival_count from d_face_recognition " +
            "where direction = 1 and mall_id = ? ";
    /**
     * Only type-1 links are loaded, so records from gates linked with another type never reach a
     * floor stat.
     */
    private static final String SQL_FLOOR_GATE_SELETE = "select floor_id ,gate_id ,type from r_floor_gate where floor_id in(select id from b_floor where mall_id=?) and type =1";
    /**
     * Named parameters are filled from FloorFaceRecognitionSta bean properties through
     * createBatch, so each name, including the fegular ones, must match a getter on that class.
     */
    private static final String SQL_FLOOR_DAY_FACE_RECOGNITION_INSERT =  "insert into d_floor_day_face_recognition_sta" +
            "(person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime," +
            " female_count, staff_mantime, staff_count, countdate,counttime, mall_id, account_id,male_stage, female_stage,floor_id," +
            "new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage," +
            "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) " +
            "values " +
            "(:personMantime,:personCount,:customMantime,:customCount,:maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countdate,:counttime,:mallId,:accountId,:maleStage,:femaleStage,:floorId," +
            ":newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage," +
            ":fegularCustomCount,:fegularMaleCount,:fegularFemaleCount,:fegularMaleStage,:fegularFemaleStage)";
    /**
     * Removes one floor's day row per stat, matched on that stat's countdate value.
     */
    private static final String SQL_FLOOR_DAY_FACE_RECOGNITION_DELETE =  "delete from d_floor_day_face_recognition_sta where countdate=:countdate and floor_id = :floorId";
    private static final String SQL_FLOOR_HOUR_FACE_RECOGNITION_INSERT =  "insert into d_floor_hour_face_recognition_sta" +
            "(person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, " +
            "female_count, staff_mantime, staff_count, countdate, mall_id, account_id,male_stage, female_stage," +
            "floor_id,counttime,hour," +
            "new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage," +
            "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage)" +
            " values " +
            "(:personMantime,:personCount,:customMantime,:customCount,:maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countdate,:mallId,:accountId,:maleStage,:femaleStage,:floorId,:counttime,:hour," +
            ":newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage," +
            ":fegularCustomCount,:fegularMaleCount,:fegularFemaleCount,:fegularMaleStage,:fegularFemaleStage)";
    /**
     * Matches on mall and hour rather than floor, so one delete clears the hour row of every floor
     * in the mall, including floors with no records in this run.
     */
    private static final String SQL_FLOOR_HOUR_FACE_RECOGNITION_DELETE =  "delete from d_floor_hour_face_recognition_sta where counttime=:counttime and mall_id = :mallId";

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {

        // BeanPropertyRowMapper maps snake_case columns such as floor_id onto camelCase properties
        // like floorId.
        List<FloorGate> floorGates = jdbcTemplate.query(SQL_FLOOR_GATE_SELETE, new BeanPropertyRowMapper(FloorGate.class), mallId);
        // Index from gate id to every floor the gate belongs to; a gate linked to two floors feeds
        // both floors' stats.
        Map<Long, List<FloorGate>> mapping = new HashMap<>();
        floorGates.forEach(floorGate -> {
            List<FloorGate> floorGates1 = mapping.get(floorGate.getGateId());
            if (floorGates1 == null) {
                floorGates1 = new ArrayList<>();
                mapping.put(floorGate.getGateId(), floorGates1);
            }
            floorGates1.add(floorGate);
        });


        Map<String, FloorFaceRecognitionSta> floorDayMap = new HashMap<>();
        Map<String, FloorFaceRecognitionSta> floorHourMap = new HashMap<>();
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfHour = new SimpleDateFormat("yyyy-MM-dd HH");
        List<FaceRecognition> faceRecognitions = null;
        // With no offset the query also pins the countdate column; otherwise it filters on
        // counttime only, because a shifted day spans two calendar dates.
        if (dayTimeOffset == 0) {
            // 使用countdate字段当天0点判断
            StringBuffer sbWithCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            // SQL between is inclusive at both ends, so the upper bound is moved back 1 ms to
            // exclude the next midnight; with offset 0 the window is countDate 00:00:00.000 to
            // 23:59:59.999.
            sbWithCountdate.append("and countdate= ? and counttime between ? and ?");
            faceRecognitions = jdbcTemplate.query(sbWithCountdate.toString(),
                    new Object[]{
                            mallId,
                            countDate,
                            DateUtil.addHours(countDate, -1 * dayTimeOffset),
                            DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24), -1)
                    },
                    new BeanPropertyRowMapper(FaceRecognition.class));
        } else {
            // 使用counttime字段作为当天0点判断，判断逻辑为[dayTimeOffset, +24)
            StringBuffer sbWithoutCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            // Example with offset 6 and countDate at midnight: lower bound is countDate minus 6 h,
            // i.e. 18:00 of the previous day, and the upper bound is minus 6 plus 24 = 18 h minus
            // 1 ms, i.e. 17:59:59.999 of countDate.
            sbWithoutCountdate.append(" and counttime between ? and ?");
            faceRecognitions = jdbcTemplate.query(sbWithoutCountdate.toString(),
                    new Object[]{
                            mallId,
                            DateUtil.addHours(countDate, -1 * dayTimeOffset),
                            DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24), -1)
                    },
                    new BeanPropertyRowMapper(FaceRecognition.class));
        }
        // Looked up once and handed to isValid for every record, so the open-time data is read a
        // single time per run.
        Map openTimeMap = queryOpenTimeMap();
        for (FaceRecognition faceRecognition : faceRecognitions) {
            Long gateId = faceRecognition.getGateId();
            if (gateId == null) {
                // 跳过没有gateId的数据
                continue;
            }
            List<FloorGate> floorGateList = mapping.get(gateId);
            if(floorGateList == null || floorGateList.isEmpty()){
                continue;
            }

            boolean validFlag = isValid(faceRecognition, openTimeMap);
            if (!validFlag) {
                continue;
            }

            // Shifting forward by the offset puts the window start at the count day's midnight:
            // with offset 6, a record at 18:30 the previous day becomes 00:30 of the count day.
            Date countdate = DateUtil.addHours(faceRecognition.getCounttime(), dayTimeOffset);
            Date counttime = faceRecognition.getCounttime();
            // The day key uses the shifted time, so every record in the window gets the same day
            // key.
            String keyDay = sdfDay.format(DateUtil.addHours(counttime, dayTimeOffset));
            // The hour key uses the unshifted counttime, so hour buckets follow wall-clock hours
            // while day buckets follow the shifted day.
            String keyHour = sdfHour.format(counttime);
            // The record is added once per floor the gate maps to, which lets the same record
            // count in several floors' totals.
            for (FloorGate floorGate : floorGateList) {
                String floorIdStr = String.valueOf(floorGate.getFloorId());
                FloorFaceRecognitionSta floorFaceRecognitionStaDay = floorDayMap.get(buildDataKey(floorIdStr, keyDay));

                // 设定DAY
                if (floorFaceRecognitionStaDay == null) {
                    Date counttimeDay = faceRecognition.getCounttime();
                    try {
                        // Parsing the key back gives the bucket start, midnight of the shifted
                        // day; the fallback to the record's countdate is used only if this parse
                        // throws.
                        counttimeDay = sdfDay.parse(keyDay);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        counttimeDay = faceRecognition.getCountdate();
                    }
                    // A new stat takes the bucket start as counttime and the shifted countdate of
                    // the first record that creates it for that floor and bucket. Later records
                    // only add to its counters.
                    floorFaceRecognitionStaDay = buildFloorFaceSta(floorGate.getFloorId(), mallId, faceRecognition.getAccountId(), counttimeDay, countdate);
                    floorDayMap.put(buildDataKey(floorIdStr, keyDay), floorFaceRecognitionStaDay);
                }

                increaseValue(faceRecognition, floorFaceRecognitionStaDay);

                // 设定HOUR
                FloorFaceRecognitionSta floorFaceRecognitionStaHour = floorHourMap.get(buildDataKey(floorIdStr, keyHour));

                if (floorFaceRecognitionStaHour == null) {
                    Date counttimeHour = faceRecognition.getCounttime();
                    try {
                        counttimeHour = sdfHour.parse(keyHour);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        counttimeHour = faceRecognition.getCountdate();
                    }
                    // The hour stat's counttime is the start of the unshifted hour, while its
                    // countdate is the shifted timestamp of the record that created it.
                    floorFaceRecognitionStaHour = buildFloorFaceSta(floorGate.getFloorId(), mallId, faceRecognition.getAccountId(), counttimeHour, countdate);
                    floorHourMap.put(buildDataKey(floorIdStr, keyHour), floorFaceRecognitionStaHour);
                }

                increaseValue(faceRecognition, floorFaceRecognitionStaHour);
            }

        }

        // Both writes run only after every record has been added, so each row is written once with
        // its final totals.
        updateDay(floorDayMap);
        updateHour(floorHourMap);

        return RepeatStatus.FINISHED;
    }

    /**
     * Creates an empty stat whose counters start at zero, so the inherited increaseValue can add
     * to every field without null checks.
     */
    protected FloorFaceRecognitionSta buildFloorFaceSta(Long floorId, Long mallId, Long accountId, Date counttime, Date countDate) {
        FloorFaceRecognitionSta floorFaceRecognitionSta = new FloorFaceRecognitionSta();
        floorFaceRecognitionSta.setCountdate(countDate);
        floorFaceRecognitionSta.setCounttime(counttime);
        floorFaceRecognitionSta.setPersonCount(0);
        floorFaceRecognitionSta.setPersonMantime(0);
        floorFaceRecognitionSta.setStaffCount(0);
        floorFaceRecognitionSta.setStaffMantime(0);
        floorFaceRecognitionSta.setCustomMantime(0);
        floorFaceRecognitionSta.setCustomCount(0);
        floorFaceRecognitionSta.setFemaleCount(0);
        floorFaceRecognitionSta.setFemaleMantime(0);
        floorFaceRecognitionSta.setMaleMantime(0);
        floorFaceRecognitionSta.setMaleCount(0);
        floorFaceRecognitionSta.setMallId(mallId);
        floorFaceRecognitionSta.setAccountId(accountId);
        floorFaceRecognitionSta.setFloorId(floorId);
        // Each stage array gets 100 slots, and ArrToStage later writes all 100 values to the row.
        floorFaceRecognitionSta.setMaleStageArr(new int[100]);
        floorFaceRecognitionSta.setFemaleStageArr(new int[100]);
        // Starts an empty set of person ids that is kept for the stat's lifetime and is not
        // written to either table.
        floorFaceRecognitionSta.setPersonUnidSet(new HashSet<>());
        floorFaceRecognitionSta.setNewCustomCount(0);
        floorFaceRecognitionSta.setNewFemaleCount(0);
        floorFaceRecognitionSta.setNewMaleCount(0);
        floorFaceRecognitionSta.setNewFemaleStageArr(new int[100]);
        floorFaceRecognitionSta.setNewMaleStageArr(new int[100]);
        floorFaceRecognitionSta.setFegularCustomCount(0);
        floorFaceRecognitionSta.setFegularMaleCount(0);
        floorFaceRecognitionSta.setFegularFemaleCount(0);
        floorFaceRecognitionSta.setFegularFemaleStageArr(new int[100]);
        floorFaceRecognitionSta.setFegularMaleStageArr(new int[100]);

        return floorFaceRecognitionSta;
    }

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
     * Writes the day stats: each stat is rendered and collected along with its Redis key, then all
     * deletes run as one batch before all inserts, and the cache is cleared last.
     */
    public void updateDay(Map<String, FloorFaceRecognitionSta> floorDayMap) {
        List<String> redisKeys = new ArrayList<>();
        List<FloorFaceRecognitionSta> floorFaceRecognitionStaList = new ArrayList<>();
        for (String key : floorDayMap.keySet()) {
            FloorFaceRecognitionSta floorFaceRecognitionSta = floorDayMap.get(key);
            ArrToStage(floorFaceRecognitionSta);
            floorFaceRecognitionStaList.add(floorFaceRecognitionSta);
            Date countdate = floorFaceRecognitionSta.getCountdate();
            Long floorId = floorFaceRecognitionSta.getFloorId();
            // The key date comes from the stat's shifted countdate, so the evicted key names the
            // business day, not the raw calendar day.
            String dateStr = DateUtil.format("yyyyMMdd", countdate);
            String redisKey = "faceSta:day:floor:" + dateStr + ":"  + floorId;
            LOGGER.info("重跑楼层人脸统计数据天级数据，需要删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
        }

        // Both the delete and the insert batch reuse the same parameter sources; the delete reads
        // only countdate and floorId from them.
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(floorFaceRecognitionStaList);
        namedParameterJdbcTemplate.batchUpdate(SQL_FLOOR_DAY_FACE_RECOGNITION_DELETE, sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_FLOOR_DAY_FACE_RECOGNITION_INSERT, sqlParameterSources);
        // Cache keys are removed only after the new rows are stored, so a cache rebuilt after this
        // point reads the new rows.
        redisTemplate.delete(redisKeys);
    }

    /**
     * Writes the hour stats in the same order as updateDay, with keys built from the hour-start
     * counttime instead of countdate.
     */
    public void updateHour(Map<String, FloorFaceRecognitionSta> floorHourMap) {
        List<String> redisKeys = new ArrayList<>();
        List<FloorFaceRecognitionSta> faceRecognitionStas = new ArrayList<>();
        for (String key : floorHourMap.keySet()) {
            FloorFaceRecognitionSta floorFaceRecognitionSta = floorHourMap.get(key);
            ArrToStage(floorFaceRecognitionSta);
            faceRecognitionStas.add(floorFaceRecognitionSta);
            Date counttime = floorFaceRecognitionSta.getCounttime();
            Long floorId = floorFaceRecognitionSta.getFloorId();
            // Formatting counttime to the hour matches the keyHour bucket, e.g. the bucket
            // starting at 14:00 yields a key ending in 14 followed by the floor id.
            String dateStr = DateUtil.format("yyyyMMddHH", counttime);
            String redisKey = "faceSta:hour:floor:" + dateStr  + ":" + floorId;
            LOGGER.info("重跑楼层人脸统计数据小时级数据，需要删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
            }

        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(faceRecognitionStas);
        // The whole delete batch runs before the insert batch, so a mall-wide delete for one
        // floor's hour cannot remove a row just inserted for another floor of that hour.
        namedParameterJdbcTemplate.batchUpdate(SQL_FLOOR_HOUR_FACE_RECOGNITION_DELETE, sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_FLOOR_HOUR_FACE_RECOGNITION_INSERT, sqlParameterSources);
        redisTemplate.delete(redisKeys);
    }


    /**
     * Must run before createBatch, since the insert reads the string stage properties, not the int
     * arrays.
     */
    public void ArrToStage(FloorFaceRecognitionSta floorFaceRecognitionSta){
        floorFaceRecognitionSta.setMaleStage(ArraysToString(floorFaceRecognitionSta.getMaleStageArr()));
        floorFaceRecognitionSta.setFemaleStage(ArraysToString(floorFaceRecognitionSta.getFemaleStageArr()));
        floorFaceRecognitionSta.setNewMaleStage(ArraysToString(floorFaceRecognitionSta.getNewMaleStageArr()));
        floorFaceRecognitionSta.setNewFemaleStage(ArraysToString(floorFaceRecognitionSta.getNewFemaleStageArr()));
        floorFaceRecognitionSta.setFegularMaleStage(ArraysToString(floorFaceRecognitionSta.getFegularMaleStageArr()));
        floorFaceRecognitionSta.setFegularFemaleStage(ArraysToString(floorFaceRecognitionSta.getFegularFemaleStageArr()));
    }

    /**
     * Strips the brackets from Arrays.toString, so {1, 0, 2} becomes "1, 0, 2" with comma-space
     * separators.
     */
    public String ArraysToString(int[] arrays){
        return Arrays.toString(arrays).substring(1,Arrays.toString(arrays).length()-1);
    }

    /**
     * Joins floor id and bucket text with an underscore, e.g. floor 7 and hour "2024-01-01 14"
     * give "7_2024-01-01 14", so day and hour keys never collide across floors.
     */
    private String buildDataKey(String idStr, String dateStr) {
        return idStr + "_" + dateStr;
    }

}
