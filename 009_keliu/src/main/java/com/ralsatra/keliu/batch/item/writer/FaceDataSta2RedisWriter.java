/*
 * Supplies the daily settings for AbstractFaceDataSta2Redis. These are SQL against the day-level
 * face-recognition statistics tables for mall, gate, floor and zone, a row handler that adds a
 * stored statistics row into a Redis hash, the yyyyMMdd date format, and the query for the persons
 * who entered. Each load passes a label with the entity id, a bound Redis hash, the SQL and its
 * parameters to the inherited loadFaceSta. needLoadPersonUnids returns true for every count time.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Component;

/**
 * 人脸统计结果存入到redis
 */
@Component("faceDataSta2RedisWriter")
public class FaceDataSta2RedisWriter extends AbstractFaceDataSta2Redis{
    private final Logger logger = LoggerFactory.getLogger(FaceDataSta2RedisWriter.class);

    @Override
    void loadMallFaceSta(FaceDataContent item, Long mallId, String dateStr, BoundHashOperations boundHashOps) {
        String sql;
        // Filters by the mallId argument and the item's count date. LIMIT 1 means at most one
        // stored row is read.
        sql = "SELECT *  FROM d_mall_day_face_recognition_sta WHERE mall_id=? AND countdate=? LIMIT 1";
        loadFaceSta("loadMallDayFaceSta:"+mallId,boundHashOps,sql,new Object[]{mallId,item.getCountDate()});
    }

    @Override
    void loadGateFaceSta(FaceDataContent item, Long gateId, String dateStr, BoundHashOperations boundHashOps) {
        // Filters by the item's mall id and count date plus the gate id, and reads at most one
        // row.
        String sql = "SELECT *  FROM d_gate_day_face_recognition_sta WHERE mall_id=? AND countdate=? and gate_id = ? limit 1";
        loadFaceSta("loadGateDayFaceSta:"+gateId,boundHashOps,sql,new Object[]{item.getMallId(),item.getCountDate(),gateId});
    }

    @Override
    void loadFloorFaceSta(FaceDataContent item, Long floorId, String dateStr, BoundHashOperations boundHashOps) {
        // Same pattern as the gate query, keyed by floor id.
        String sql = "SELECT *  FROM d_floor_day_face_recognition_sta WHERE mall_id=? AND countdate=? and floor_id=? LIMIT 1";
        loadFaceSta("loadFloorDayFaceSta:"+floorId,boundHashOps,sql,new Object[]{item.getMallId(),item.getCountDate(),floorId});
    }

    @Override
    void loadZoneFaceSta(FaceDataContent item, Long zoneId, String dateStr, BoundHashOperations boundHashOps) {
        // Same pattern as the gate query, keyed by zone id.
        String sql = "SELECT *  FROM d_zone_day_face_recognition_sta WHERE mall_id=? AND countdate=? and zone_id=? LIMIT 1";
        loadFaceSta("loadZoneDayFaceSta:"+zoneId,boundHashOps,sql,new Object[]{item.getMallId(),item.getCountDate(),zoneId});
    }

    @Override
    protected List<FaceRecognition> getFaceRecognitionList(Date date, Long mallId) {
        // Only records with direction 1 are returned, with just person_unid and gate_id mapped
        // onto FaceRecognition.
        return jdbcTemplate.query("SELECT person_unid,gate_id FROM d_face_recognition WHERE mall_id=? AND countdate=? AND direction=1",
                new Object[]{mallId,date},new BeanPropertyRowMapper<>(FaceRecognition.class));
    }

    @Override
    String dateType() {
        // Names the period of these statistics as "day".
        return "day";
    }

    @Override
    RowCallbackHandler getFaceStaRowCallBackHandler(BoundHashOperations<Object, String, Object> boundHashOps) {

        // For each row, the shared fields are first written through putFaceSta2Redis, then the six
        // customer counters are added to the hash. The handler uses increment, so stored values
        // are added to what the hash already holds rather than replacing it.
        return rs -> {
            super.putFaceSta2Redis(boundHashOps, rs);
            boundHashOps.increment("newCustomCount",rs.getInt("new_custom_count"));
            boundHashOps.increment("newMaleCount",rs.getInt("new_male_count"));
            boundHashOps.increment("newFemaleCount",rs.getInt("new_female_count"));
            boundHashOps.increment("regularCustomCount",rs.getInt("regular_custom_count"));
            boundHashOps.increment("regularMaleCount",rs.getInt("regular_male_count"));
            boundHashOps.increment("regularFemaleCount",rs.getInt("regular_female_count"));
            // The stage columns are comma-separated counts whose position becomes the field
            // suffix. "0, 3,1" adds 3 to newMaleDetail1 and 1 to newMaleDetail2, and position 0 is
            // skipped because it is zero. A null column is skipped, and an entry that is not a
            // number makes parseInt throw NumberFormatException.
            if (rs.getString("new_male_stage")!=null){
                String[] maleStage = rs.getString("new_male_stage").split(",");
                for (int i = 0; i < maleStage.length; i++) {
                    int count = Integer.parseInt(maleStage[i].trim());
                    if (count>0){
                        boundHashOps.increment("newMaleDetail"+i,count);
                    }
                }
            }
            // Same parsing as the male stages, written to the newFemaleDetail fields.
            if (rs.getString("new_female_stage")!=null){
                String[] femaleStage = rs.getString("new_female_stage").split(",");
                for (int i = 0; i < femaleStage.length; i++) {
                    int count = Integer.parseInt(femaleStage[i].trim());
                    if (count>0){
                        boundHashOps.increment("newFemaleDetail"+i,count);
                    }
                }
            }
            // Same parsing, for regular male customers.
            if (rs.getString("regular_male_stage")!=null){
                String[] maleStage = rs.getString("regular_male_stage").split(",");
                for (int i = 0; i < maleStage.length; i++) {
                    int count = Integer.parseInt(maleStage[i].trim());
                    if (count>0){
                        boundHashOps.increment("regularMaleDetail"+i,count);
                    }
                }
            }
            // Same parsing, for regular female customers.
            if (rs.getString("regular_female_stage")!=null){
                String[] femaleStage = rs.getString("regular_female_stage").split(",");
                for (int i = 0; i < femaleStage.length; i++) {
                    int count = Integer.parseInt(femaleStage[i].trim());
                    if (count>0){
                        boundHashOps.increment("regularFemaleDetail"+i,count);
                    }
                }
            }
        };
    }

    @Override
    String getDateStr(Date date) {
        // Daily statistics use the day only, with no time part.
        return DateUtil.format("yyyyMMdd",date);
    }

    @Override
    boolean needLoadPersonUnids(Date counttime) {
        // The daily variant asks for the person ids for every count time.
        return true;
    }

}
