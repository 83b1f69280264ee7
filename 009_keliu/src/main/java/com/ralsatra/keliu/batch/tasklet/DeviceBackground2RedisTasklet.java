/*
 * Adds to the Redis set deviceBackgroundKey the channel serial number of every row in
 * d_heatmap_background. Unlike the other key tasklets, it never deletes the key first, so members
 * added by earlier runs stay and are only joined by new ones.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.model.DeviceBackgroundData;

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
 * @Descrpition: 将已有热力图背景的通道序列号存入redis集合
 */
@Component("deviceBackground2RedisTasklet")
public class DeviceBackground2RedisTasklet  implements Tasklet{
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * There is no date filter, so every heatmap background row is read on each run.
     */
    private final String SQL_HEATMAP_BACKGROUND = "select DISTINCT channel_id as orgId,channel_serialnum as channelno from d_heatmap_background ;";

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        Map<String, String> sqlMap = new HashMap<>();
        sqlMap.put("deviceBackgroundKey",SQL_HEATMAP_BACKGROUND);

        RowMapper<DeviceBackgroundData> rowMapper = new BeanPropertyRowMapper<>(DeviceBackgroundData.class);

        // The map has only one entry, so this loop runs once, with the deviceBackgroundKey query.
        for (Map.Entry<String, String> entry : sqlMap.entrySet()) {
            List<DeviceBackgroundData> deviceBackgroundDatas = jdbcTemplate.query(entry.getValue(), rowMapper);
            for (DeviceBackgroundData deviceBackgroundData : deviceBackgroundDatas) {
                // The channel number is turned into text by string concatenation. Repeated numbers
                // add nothing new to the set.
                String value = deviceBackgroundData.getChannelno()+"";
                redisTemplate.boundSetOps(entry.getKey()).add(value);
            }
        }
        return RepeatStatus.FINISHED;
    }
}
