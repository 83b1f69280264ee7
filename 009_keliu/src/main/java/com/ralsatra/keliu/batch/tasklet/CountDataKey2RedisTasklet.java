/*
 * Rebuilds twelve Redis sets, one for each pair of level (gate, zone, floor or mall) and
 * granularity (day, hour or minute). Each set holds an "orgId:countTime" string for every distinct
 * row in the matching count-data table whose countdate is after a cutoff ten days back. The
 * tasklet runs once, pairing each set key with its SQL in a map, then querying, clearing and
 * refilling the sets in turn before it reports FINISHED.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.model.CountData;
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
import org.springframework.data.redis.core.BoundSetOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

@Component("countDataKey2RedisTasklet")
public class CountDataKey2RedisTasklet implements Tasklet {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private RedisTemplate redisTemplate;


    /**
     * Each query aliases its level-specific id column to orgId and counttime to countTime, so
     * BeanPropertyRowMapper can fill CountData rows from any of the twelve tables.
     */
    private final String SQL_GATE_DAY = "select DISTINCT gate_id as orgId,counttime as countTime from d_gate_day_count_data where countdate > ?;";
    private final String SQL_GATE_HOUR = "select DISTINCT gate_id as orgId,counttime as countTime from d_gate_hour_count_data where countdate > ?;";
    private final String SQL_GATE_MINUTE = "select DISTINCT gate_id as orgId,counttime as countTime from d_gate_minute_count_data where countdate > ?;";

    private final String SQL_ZONE_DAY = "select DISTINCT zone_id as orgId,counttime as countTime from d_zone_day_count_data where countdate > ?;";
    private final String SQL_ZONE_HOUR = "select DISTINCT zone_id as orgId,counttime as countTime from d_zone_hour_count_data where countdate > ?;";
    private final String SQL_ZONE_MINUTE = "select DISTINCT zone_id as orgId,counttime as countTime from d_zone_minute_count_data where countdate > ?;";

    private final String SQL_FLOOR_DAY = "select DISTINCT floor_id as orgId,counttime as countTime from d_floor_day_count_data where countdate > ?;";
    private final String SQL_FLOOR_HOUR = "select DISTINCT floor_id as orgId,counttime as countTime from d_floor_hour_count_data where countdate > ?;";
    private final String SQL_FLOOR_MINUTE = "select DISTINCT floor_id as orgId,counttime as countTime from d_floor_minute_count_data where countdate > ?;";

    private final String SQL_MALL_DAY = "select DISTINCT mall_id as orgId,counttime as countTime from d_mall_day_count_data where countdate > ?;";
    private final String SQL_MALL_HOUR = "select DISTINCT mall_id as orgId,counttime as countTime from d_mall_hour_count_data where countdate > ?;";
    private final String SQL_MALL_MINUTE = "select DISTINCT mall_id as orgId,counttime as countTime from d_mall_minute_count_data where countdate > ?;";

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        // Every key follows countDataKey:level:granularity. The entries are visited in HashMap
        // order, which is unspecified, so the sets are rebuilt in no fixed order.
        Map<String, String> sqlMap = new HashMap<>();
        sqlMap.put("countDataKey:gate:day",SQL_GATE_DAY);
        sqlMap.put("countDataKey:gate:hour",SQL_GATE_HOUR);
        sqlMap.put("countDataKey:gate:minute",SQL_GATE_MINUTE);
        sqlMap.put("countDataKey:zone:day",SQL_ZONE_DAY);
        sqlMap.put("countDataKey:zone:hour",SQL_ZONE_HOUR);
        sqlMap.put("countDataKey:zone:minute",SQL_ZONE_MINUTE);
        sqlMap.put("countDataKey:floor:day",SQL_FLOOR_DAY);
        sqlMap.put("countDataKey:floor:hour",SQL_FLOOR_HOUR);
        sqlMap.put("countDataKey:floor:minute",SQL_FLOOR_MINUTE);
        sqlMap.put("countDataKey:mall:day",SQL_MALL_DAY);
        sqlMap.put("countDataKey:mall:hour",SQL_MALL_HOUR);
        sqlMap.put("countDataKey:mall:minute",SQL_MALL_MINUTE);


        // Every member string uses the one FORMAT_LONG layout, whatever the granularity of the
        // table.
        SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.FORMAT_LONG);
        RowMapper<CountData> rowMapper = new BeanPropertyRowMapper<>(CountData.class);
        // The single cutoff, DateUtil.addDays applied to the current moment with -10, is shared by
        // all twelve queries.
        Date d = DateUtil.addDays(new Date(),-10);
        for (Map.Entry<String, String> entry : sqlMap.entrySet()) {
            // The query runs before the delete. If it throws, the old set under this key stays as
            // it was and the remaining keys are not rebuilt.
            List<CountData> countDatas = jdbcTemplate.query(entry.getValue(), rowMapper, d);
            // The key is deleted before anything is added, so the set ends up holding only rows
            // from this run's query. If the query returns no rows, the key is simply left absent.
            redisTemplate.delete(entry.getKey());
            BoundSetOperations boundSetOperations = redisTemplate.boundSetOps(entry.getKey());
            for (CountData countData : countDatas) {
                // For example, a row with orgId 7 yields "7:" followed by its countTime in
                // FORMAT_LONG. Rows that share both values collapse to one set member.
                String value = countData.getOrgId() +":"+ sdf.format(countData.getCountTime());
                boundSetOperations.add(value);
            }
        }
        return RepeatStatus.FINISHED;
    }
}
