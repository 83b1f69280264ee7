/*
 * Recomputes per-zone face-recognition statistics for one mall and one counting day, at day and
 * hour level. execute first maps each gate to the zones it belongs to, then loads the mall's
 * direction-1 face records for a 24-hour window shifted by the configured day offset. It credits
 * each valid record to every zone of its gate, in day and hour buckets. updateDay and updateHour
 * then replace the matching database rows and delete the related Redis keys, so a rerun overwrites
 * earlier results.
 */
package com.ralsatra.keliu.batch.tasklet.base;

import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.ZoneFaceRecognitionSta;
import com.ralsatra.keliu.model.ZoneGate;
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
 * Step scope creates a fresh instance per step execution, which lets the jobParameters expressions
 * below resolve to that run's mallId and countDate.
 */
@Component
@StepScope
public class ZoneFaceStaReCalTasklet extends FaceStaReCalTasklet implements Tasklet {
    @Resource
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Resource
    private RedisTemplate redisTemplate;

    private static Logger LOGGER = LoggerFactory.getLogger(ZoneFaceStaReCalTasklet.class);
    @Autowired
    protected JdbcTemplate jdbcTemplate;
    @Value("#{jobParameters[mallId]}")
    private Long mallId;
    @Value("#{jobParameters[countDate]}")
    private Date countDate;
    /**
     * Hours added to a record's counttime to find the mall day it belongs to; defaults to 0 when
     * the property is absent.
     */
    @Value("${vion.time-offset.mall-day:0}")
    private int dayTimeOffset;

    /**
     * Only direction-1 rows are read, and the text ends at "mall_id = ?" so execute can append
     * time conditions whose placeholders follow mallId.
     */
    private static final String SQL_FACE_RECOGNITION_SELECT = "select gate_id,mall_id,person_type, " +
            "account_id,age,gender,person_unid,counttime,countdate,direction,history_arrival_count from d_face_recognition " +
            "where direction = 1 and mall_id = ? ";

    //根据商场id获取区域出入口配置
    private static final String SQL_ZONE_GATE_SELETE = "select b_zone.floor_id,r_zone_gate.zone_id,r_zone_gate.gate_id,r_zone_gate.type from r_zone_gate " +
            "left join b_zone ON  r_zone_gate.zone_id=b_zone.id  " +
            "where zone_id in(select id from b_zone where mall_id=?) and r_zone_gate.type = 1";

    //插入区域天数据
    private static final String SQL_ZONE_DAY_FACE_RECOGNITION_INSERT = "insert into d_zone_day_face_recognition_sta(person_mantime, " +
            "person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, staff_mantime, " +
            "staff_count, countdate,counttime, mall_id, account_id,male_stage, female_stage,floor_id,zone_id,new_custom_count,new_male_count," +
            "new_female_count,new_male_stage,new_female_stage,regular_custom_count,regular_male_count,regular_female_count," +
            "regular_male_stage,regular_female_stage) values (:personMantime,:personCount,:customMantime,:customCount,:maleMantime," +
            ":maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countdate,:counttime,:mallId,:accountId,:maleStage," +
            ":femaleStage,:floorId,:zoneId,:newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage," +
            ":fegularCustomCount,:fegularMaleCount,:fegularFemaleCount,:fegularMaleStage,:fegularFemaleStage)";

    //删除日数据
    private static final String SQL_ZONE_DAY_FACE_RECOGNITION_DELETE = "delete from d_zone_day_face_recognition_sta where " +
            "countdate=:countdate and zone_id = :zoneId";

    //插入区域小时数据
    private static final String SQL_ZONE_HOUR_FACE_RECOGNITION_INSERT = "insert into d_zone_hour_face_recognition_sta(person_mantime," +
            " person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, staff_mantime, " +
            "staff_count, countdate, mall_id, account_id,male_stage, female_stage,floor_id,zone_id," +
            "counttime,hour,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage," +
            "regular_custom_count,regular_male_count,regular_female_count," +
            "regular_male_stage,regular_female_stage) values (:personMantime,:personCount,:customMantime,:customCount,:maleMantime," +
            ":maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countdate,:mallId,:accountId,:maleStage," +
            ":femaleStage,:floorId,:zoneId,:counttime,:hour,:newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage," +
            ":fegularCustomCount,:fegularMaleCount,:fegularFemaleCount,:fegularMaleStage,:fegularFemaleStage)";

    //删除小时数据
    private static final String SQL_ZONE_HOUR_FACE_RECOGNITION_DELETE = "delete from d_zone_hour_face_recognition_sta where " +
            "counttime=:counttime and zone_id = :zoneId";

    /**
     * Steps run in a fixed order: gate mapping, record query, bucket aggregation, then the day
     * write before the hour write.
     */
    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {

        //获取该商场下的区域出入口数据
        List<ZoneGate> query = jdbcTemplate.query(SQL_ZONE_GATE_SELETE, new BeanPropertyRowMapper<>(ZoneGate.class), mallId);
        // A gate linked to several zones gets several entries, so one record counts toward each of
        // those zones.
        Map<Long, List<ZoneGate>> mapping = new HashMap<>();
        //以gateId为key，该出入口关联的所有区域为values
        query.forEach(item -> {
            List<ZoneGate> gateIds = mapping.get(item.getGateId());
            if (gateIds == null) {
                gateIds = new ArrayList<>();
                mapping.put(item.getGateId(), gateIds);
            }
            gateIds.add(item);
        });
        // Keys are built by buildDataKey from the zone id and the formatted day or hour, for
        // example "12_" plus a "yyyy-MM-dd" string; each distinct zone and period gets one
        // aggregate.
        Map<String, ZoneFaceRecognitionSta> zoneDayMap = new HashMap<>();
        Map<String, ZoneFaceRecognitionSta> zoneHourMap = new HashMap<>();
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfHour = new SimpleDateFormat("yyyy-MM-dd HH");
        List<FaceRecognition> faceRecognitions = null;
        // With no offset the window matches the calendar day, so the countdate column is also
        // filtered. With an offset the window crosses calendar days, and only counttime is
        // filtered.
        if (dayTimeOffset == 0) {
            StringBuffer sbWithCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithCountdate.append(" and countdate= ? and counttime between ? and ?");
            // Bind order follows the placeholders: mallId, countDate, window start, window end.
            // With offset 0 the window runs from countDate to countDate plus 24 hours minus 1 ms,
            // which keeps the next midnight out.
            faceRecognitions = jdbcTemplate.query(sbWithCountdate.toString(), new Object[]{mallId, countDate,
                            DateUtil.addHours(countDate, -1 * dayTimeOffset), DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24), -1)},
                    new BeanPropertyRowMapper(FaceRecognition.class));
        } else {
            StringBuffer sbWithoutCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithoutCountdate.append(" and counttime between ? and ?");
            // With offset 6 the window runs from countDate minus 6 hours to countDate plus 18
            // hours minus 1 ms. A record from 20:00 on the previous calendar day is included.
            faceRecognitions = jdbcTemplate.query(sbWithoutCountdate.toString(), new Object[]{mallId,
                            DateUtil.addHours(countDate, -1 * dayTimeOffset), DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24), -1)},
                    new BeanPropertyRowMapper(FaceRecognition.class));
        }
        // Fetched once and reused for every record's isValid check instead of being queried per
        // record.
        Map openTimeMap = this.queryOpenTimeMap();
        for (FaceRecognition faceRecognition : faceRecognitions) {
            Long gateId = faceRecognition.getGateId();
            // Records without a gate cannot be mapped to any zone, so they are skipped.
            if (gateId == null) {
                continue;
            }
            List<ZoneGate> zoneGateList = mapping.get(gateId);
            //只处理属于区域出入口且有效的记录
            if (zoneGateList != null && !zoneGateList.isEmpty() && isValid(faceRecognition, openTimeMap)) {
                // Shifted by the offset but not truncated; the first record seen for a bucket
                // supplies this value as that bucket's countdate.
                Date countdate = DateUtil.addHours(faceRecognition.getCounttime(), dayTimeOffset);
                Date counttime = faceRecognition.getCounttime();
                // The day key uses the shifted time, while the hour key below uses the raw time.
                // With offset 6, a record at 20:00 on the previous calendar day gets countDate's
                // day key but keeps its own 20 hour key.
                String keyDay = sdfDay.format(DateUtil.addHours(counttime, dayTimeOffset));
                String keyHour = sdfHour.format(counttime);
                for (ZoneGate zoneGate : zoneGateList) {
                    String zoneIdStr = String.valueOf(zoneGate.getZoneId());
                    ZoneFaceRecognitionSta zoneFaceRecognitionStaDay = zoneDayMap.get(buildDataKey(zoneIdStr, keyDay));
                    if (zoneFaceRecognitionStaDay == null) {
                        Date counttimeDay = faceRecognition.getCounttime();
                        try {
                            // Parsing the key just formatted gives midnight of the shifted day,
                            // which becomes the day row's counttime. The fallback to the record's
                            // countdate only applies if parsing fails.
                            counttimeDay = sdfDay.parse(keyDay);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            counttimeDay = faceRecognition.getCountdate();
                        }
                        // A new bucket takes its accountId from the first record that reaches it.
                        zoneFaceRecognitionStaDay = buildZoneFaceSta(zoneGate.getZoneId(), zoneGate.getFloorId(), mallId,
                                faceRecognition.getAccountId(), counttimeDay, countdate);
                        zoneDayMap.put(buildDataKey(zoneIdStr, keyDay), zoneFaceRecognitionStaDay);
                    }
                    // Adds this record to the day bucket; the same record also goes into the hour
                    // bucket, so both levels cover the same records.
                    increaseValue(faceRecognition, zoneFaceRecognitionStaDay);

                    ZoneFaceRecognitionSta zoneFaceRecognitionStaHour = zoneHourMap.get(buildDataKey(zoneIdStr, keyHour));
                    if (zoneFaceRecognitionStaHour == null) {
                        Date counttimeHour = faceRecognition.getCounttime();
                        try {
                            // Parsing gives the start of the record's hour. That value is the hour
                            // row's counttime and the key used by the hour delete statement and
                            // the Redis key.
                            counttimeHour = sdfHour.parse(keyHour);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            counttimeHour = faceRecognition.getCountdate();
                        }
                        zoneFaceRecognitionStaHour = buildZoneFaceSta(zoneGate.getZoneId(), zoneGate.getFloorId(), mallId,
                                faceRecognition.getAccountId(), counttimeHour, countdate);
                        zoneHourMap.put(buildDataKey(zoneIdStr, keyHour), zoneFaceRecognitionStaHour);
                    }
                    increaseValue(faceRecognition, zoneFaceRecognitionStaHour);
                }
            }
        }
        // Runs only after every record has been aggregated, because each bucket is written once in
        // full.
        updateDay(zoneDayMap);
        updateHour(zoneHourMap);
        return RepeatStatus.FINISHED;
    }

    //初始化各项计数为0的区域人脸统计对象
    protected ZoneFaceRecognitionSta buildZoneFaceSta(Long zoneId, Long floorId, Long mallId, Long accountId, Date counttime, Date countDate) {
        ZoneFaceRecognitionSta zoneFaceRecognitionSta = new ZoneFaceRecognitionSta();
        zoneFaceRecognitionSta.setCounttime(counttime);
        zoneFaceRecognitionSta.setCountdate(countDate);
        zoneFaceRecognitionSta.setPersonCount(0);
        zoneFaceRecognitionSta.setPersonMantime(0);
        zoneFaceRecognitionSta.setStaffCount(0);
        zoneFaceRecognitionSta.setStaffMantime(0);
        zoneFaceRecognitionSta.setCustomMantime(0);
        zoneFaceRecognitionSta.setCustomCount(0);
        zoneFaceRecognitionSta.setFemaleCount(0);
        zoneFaceRecognitionSta.setFemaleMantime(0);
        zoneFaceRecognitionSta.setMaleMantime(0);
        zoneFaceRecognitionSta.setMaleCount(0);
        zoneFaceRecognitionSta.setMallId(mallId);
        zoneFaceRecognitionSta.setAccountId(accountId);
        zoneFaceRecognitionSta.setZoneId(zoneId);
        zoneFaceRecognitionSta.setFloorId(floorId);
        zoneFaceRecognitionSta.setMaleStageArr(new int[100]);
        zoneFaceRecognitionSta.setFemaleStageArr(new int[100]);
        zoneFaceRecognitionSta.setPersonUnidSet(new HashSet<>());

        zoneFaceRecognitionSta.setNewCustomCount(0);
        zoneFaceRecognitionSta.setNewFemaleCount(0);
        zoneFaceRecognitionSta.setNewMaleCount(0);
        zoneFaceRecognitionSta.setNewFemaleStageArr(new int[100]);
        zoneFaceRecognitionSta.setNewMaleStageArr(new int[100]);
        zoneFaceRecognitionSta.setFegularCustomCount(0);
        zoneFaceRecognitionSta.setFegularMaleCount(0);
        zoneFaceRecognitionSta.setFegularFemaleCount(0);
        zoneFaceRecognitionSta.setFegularFemaleStageArr(new int[100]);
        zoneFaceRecognitionSta.setFegularMaleStageArr(new int[100]);
        return zoneFaceRecognitionSta;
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

    //写入区域天数据
    public void updateDay(Map<String, ZoneFaceRecognitionSta> zoneDayMap) {
        // Keys are collected during the loop so that Redis is cleared only after the database rows
        // are replaced.
        List<String> redisKeys = new ArrayList<>();// 获取redis需要删除的key
        List<ZoneFaceRecognitionSta> faceRecognitionStas = new ArrayList<>();
        for (String key : zoneDayMap.keySet()) {
            ZoneFaceRecognitionSta zoneFaceRecognitionSta = zoneDayMap.get(key);
            // The stage arrays must be converted to strings before createBatch, or the stage
            // parameters would carry stale or missing values.
            ArrToStage(zoneFaceRecognitionSta);
            faceRecognitionStas.add(zoneFaceRecognitionSta);
            Date countdate = zoneFaceRecognitionSta.getCountdate();
            Long zoneId = zoneFaceRecognitionSta.getZoneId();
            String dateStr = DateUtil.format("yyyyMMdd", countdate);
            // Built from the bucket's countdate and zone id, for example "faceSta:day:zone:"
            // followed by yyyyMMdd, a colon and zone id 12.
            String redisKey = "faceSta:day:zone:" + dateStr + ":" + zoneId;
            LOGGER.info("重跑区域人脸统计数据天级数据，需要删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
        }
        // One parameter source per bucket, read from bean properties. The named parameters,
        // including the fegular* ones, must match getters on ZoneFaceRecognitionSta.
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(faceRecognitionStas);
        // Deleting rows for the same countdate and zone before inserting keeps a rerun from
        // duplicating day rows; the same sources serve both statements.
        namedParameterJdbcTemplate.batchUpdate(SQL_ZONE_DAY_FACE_RECOGNITION_DELETE, sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_ZONE_DAY_FACE_RECOGNITION_INSERT, sqlParameterSources);
        // Deleting the keys removes Redis values for these periods and zones once the database has
        // been rewritten.
        redisTemplate.delete(redisKeys);
    }

    //写入区域小时数据
    public void updateHour(Map<String, ZoneFaceRecognitionSta> zoneHourMap) {
        // Mirrors updateDay, but the key is per hour and the delete matches on counttime instead
        // of countdate.
        List<String> redisKeys = new ArrayList<>();// 获取redis需要删除的key
        List<ZoneFaceRecognitionSta> zoneFaceRecognitionStaList = new ArrayList<>();
        for (String key : zoneHourMap.keySet()) {
            ZoneFaceRecognitionSta zoneFaceRecognitionSta = zoneHourMap.get(key);
            ArrToStage(zoneFaceRecognitionSta);
            zoneFaceRecognitionStaList.add(zoneFaceRecognitionSta);
            Date counttime = zoneFaceRecognitionSta.getCounttime();
            Long zoneId = zoneFaceRecognitionSta.getZoneId();
            String dateStr = DateUtil.format("yyyyMMddHH", counttime);
            // The hour key uses the bucket's hour-truncated counttime, for example
            // "faceSta:hour:zone:" followed by yyyyMMddHH, a colon and the zone id.
            String redisKey = "faceSta:hour:zone:" + dateStr + ":" + zoneId;
            LOGGER.info("重跑区域人脸统计数据小时级数据，需要删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
        }
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(zoneFaceRecognitionStaList);
        // Delete then insert per hour bucket, so rerunning an hour replaces its rows instead of
        // adding to them.
        namedParameterJdbcTemplate.batchUpdate(SQL_ZONE_HOUR_FACE_RECOGNITION_DELETE, sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_ZONE_HOUR_FACE_RECOGNITION_INSERT, sqlParameterSources);
        redisTemplate.delete(redisKeys);
    }

    /**
     * Copies all six stage arrays into their string properties, which the insert statements bind
     * as maleStage, femaleStage, newMaleStage and so on.
     */
    public void ArrToStage(ZoneFaceRecognitionSta zoneFaceRecognitionSta) {
        zoneFaceRecognitionSta.setMaleStage(ArraysToString(zoneFaceRecognitionSta.getMaleStageArr()));
        zoneFaceRecognitionSta.setFemaleStage(ArraysToString(zoneFaceRecognitionSta.getFemaleStageArr()));
        zoneFaceRecognitionSta.setNewMaleStage(ArraysToString(zoneFaceRecognitionSta.getNewMaleStageArr()));
        zoneFaceRecognitionSta.setNewFemaleStage(ArraysToString(zoneFaceRecognitionSta.getNewFemaleStageArr()));
        zoneFaceRecognitionSta.setFegularMaleStage(ArraysToString(zoneFaceRecognitionSta.getFegularMaleStageArr()));
        zoneFaceRecognitionSta.setFegularFemaleStage(ArraysToString(zoneFaceRecognitionSta.getFegularFemaleStageArr()));
    }

    /**
     * Arrays.toString gives "[3, 0, 1]" and the substring drops the brackets, leaving "3, 0, 1".
     * An empty array becomes an empty string.
     */
    public String ArraysToString(int[] arrays) {
        return Arrays.toString(arrays).substring(1, Arrays.toString(arrays).length() - 1);
    }

    /**
     * The underscore separates the zone id from the period, so "12" and "2024" style values cannot
     * merge into one ambiguous key.
     */
    private String buildDataKey(String idStr, String dateStr) {
        return idStr + "_" + dateStr;
    }

}
