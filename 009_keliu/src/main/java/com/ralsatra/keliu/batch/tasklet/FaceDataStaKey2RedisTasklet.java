/*
 * Rebuilds eight Redis sets listing which day and hour face-recognition statistics already exist
 * for each gate, zone, floor and mall over the last five days. Each set is filled with
 * "orgId:date" or "orgId:date-hour" strings, so other code can check whether a period was already
 * computed before computing it again. Each key is cleared and refilled from its own query in one
 * pass.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.model.FaceStaData;
import com.ralsatra.keliu.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

/**
 * @Descrpition: redis键存储近几天已算出的天和小时人脸识别统计数据，防重使用
 */
@Component("faceDataStaKey2RedisTasklet")
public class FaceDataStaKey2RedisTasklet implements Tasklet {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private RedisTemplate redisTemplate;


    /**
     * The day queries select no counttime, so the mapped FaceStaData keeps a null countTime and
     * its member is built from countDate.
     */
    private final String SQL_DAY_GATE = "select DISTINCT gate_id as orgId,countdate as countDate from d_gate_day_face_recognition_sta where countdate > ?;";
    private final String SQL_DAY_ZONE = "select DISTINCT zone_id as orgId,countdate as countDate from d_zone_day_face_recognition_sta where countdate > ?;";
    private final String SQL_DAY_FLOOR = "select DISTINCT floor_id as orgId,countdate as countDate from d_floor_day_face_recognition_sta where countdate > ?;";
    private final String SQL_DAY_MALL = "select DISTINCT mall_id as orgId,countdate as countDate from d_mall_day_face_recognition_sta where countdate > ?;";

    /**
     * The hour queries add counttime, and that value alone forms the member, using the hour
     * format.
     */
    private final String SQL_HOUR_GATE = "select DISTINCT gate_id as orgId,countdate as countDate,counttime as countTime from d_gate_hour_face_recognition_sta where countdate > ?;";
    private final String SQL_HOUR_ZONE = "select DISTINCT zone_id as orgId,countdate as countDate,counttime as countTime from d_zone_hour_face_recognition_sta where countdate > ?;";
    private final String SQL_HOUR_FLOOR = "select DISTINCT floor_id as orgId,countdate as countDate,counttime as countTime from d_floor_hour_face_recognition_sta where countdate > ?;";
    private final String SQL_HOUR_MALL = "select DISTINCT mall_id as orgId,countdate as countDate,counttime as countTime from d_mall_hour_face_recognition_sta where countdate > ?;";


    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        Map<String, String> sqlMap = new HashMap<>();
        sqlMap.put("faceStaKey:day:gate",SQL_DAY_GATE);
        sqlMap.put("faceStaKey:day:zone",SQL_DAY_ZONE);
        sqlMap.put("faceStaKey:day:floor",SQL_DAY_FLOOR);
        sqlMap.put("faceStaKey:day:mall",SQL_DAY_MALL);
        sqlMap.put("faceStaKey:hour:gate",SQL_HOUR_GATE);
        sqlMap.put("faceStaKey:hour:zone",SQL_HOUR_ZONE);
        sqlMap.put("faceStaKey:hour:floor",SQL_HOUR_FLOOR);
        sqlMap.put("faceStaKey:hour:mall",SQL_HOUR_MALL);

        // Two formats are needed because day members carry only a date, while hour members also
        // carry the hour.
        SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.FORMAT_SHORT);
        SimpleDateFormat sdfH = new SimpleDateFormat(DateUtil.FORMAT_YYYY_MM_DD_HH);

        RowMapper<FaceStaData> rowMapper = new BeanPropertyRowMapper<>(FaceStaData.class);
        // The five-day cutoff is shorter than the ten days used for the count-data keys. Rows on
        // or before it drop out of the sets at the next rebuild.
        Date d = DateUtil.addDays(new Date(),-5);
        for (Map.Entry<String, String> entry : sqlMap.entrySet()) {
            List<FaceStaData> faceStaDatas = jdbcTemplate.query(entry.getValue(), rowMapper, d);
            // Clearing happens after the query succeeds, so a failed query leaves that key's
            // previous set in place.
            redisTemplate.delete(entry.getKey());
            for (FaceStaData faceStaData : faceStaDatas) {
                String value = "";
                // The branch depends on the row, not on the key. An hour row whose counttime is
                // NULL would be stored in the day format under an hour key.
                if(faceStaData.getCountTime() == null){
                    value = faceStaData.getOrgId() +":"+ sdf.format(faceStaData.getCountDate());
                } else {
                    value = faceStaData.getOrgId() +":"+ sdfH.format(faceStaData.getCountTime());
                }
                // Each add is a separate Redis call through a freshly bound operation on the same
                // key.
                redisTemplate.boundSetOps(entry.getKey()).add(value);
            }
        }
        return RepeatStatus.FINISHED;
    }
}
