/*
 * Requeues a day's backed-up face data that has no matching database row. It loads every
 * d_face_recognition row of countDate as a key of channel serial, counttime as yyyyMMddHHmmss and
 * unid. It then reads the Redis list "faceData:back:" plus the day as yyyyMMdd in pages of 5000
 * and builds the same key from each entry's channel, countDate and personId. Entries whose key is
 * absent are pushed onto "faceData" and their key removed from the day's "faceRecognitionKey:"
 * set; if the day has no rows, every entry is pushed.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.redis.RedisUtil;
import com.ralsatra.keliu.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import org.springframework.stereotype.Component;

@Component
@StepScope
public class FaceDataRedisListTasklet implements Tasklet {
    private final Logger logger = LoggerFactory.getLogger(FaceDataRedisListTasklet.class);

    /**
     * Filters on countdate only, so rows of every mall count toward the known keys.
     */
    private String SQL_SELECT = "select channel_serialnum,counttime,unid from d_face_recognition where countdate = ?";

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private RedisTemplate redisTemplate;

    @Value("#{jobParameters[countDate]}")
    private Date countDate;
    @Value("#{jobParameters[mallId]}")
    private Long mallId;

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        // One formatter serves both key builders, so a row and a list entry match only when their
        // times agree to the second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        List<FaceRecognition> faceRecognitions = jdbcTemplate.query(SQL_SELECT, new Object[]{countDate},new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class));
        // A HashSet gives constant-time lookups and collapses duplicate rows into one key.
        Set<String> keySet = new HashSet<>();
        if (faceRecognitions.isEmpty()) {
            logger.warn("{}该天的数据为空", countDate);
        } else {
            for (FaceRecognition faceRecognition : faceRecognitions) {
                keySet.add(faceRecognition.getChannelSerialnum() + ":" + simpleDateFormat.format(faceRecognition.getCounttime()) + ":" + faceRecognition.getUnid());
            }
        }
        String listKey = "faceData:back:" + DateUtil.format("yyyyMMdd", countDate);
        Long size = redisTemplate.boundListOps(listKey).size();
        logger.warn("{}的条数为{}", listKey, size);
        List<FaceDataContent> faceDataContentList = new ArrayList<>();
        int index = 0;
        // Pages by 5000: with size 12000 it reads 0–4999, then 5000–9999, then 10000–12000, since
        // Redis treats the end index as inclusive and clamps it to the last element.
        for (int i = 0; i < size; i += 5000) {
            int count = 0;
            if (i + 5000 - 1 > size) {
                faceDataContentList = redisTemplate.boundListOps(listKey).range(i, size);
            } else {
                faceDataContentList = redisTemplate.boundListOps(listKey).range(i, i + 5000 - 1);
            }
            for (FaceDataContent faceDataContent : faceDataContentList) {
                String itemKey = faceDataContent.getChannelSerialnum() + ":" + simpleDateFormat.format(faceDataContent.getCountDate()) + ":" + faceDataContent.getPersonId();
                // With no rows for the day every entry is requeued, and the set removal is
                // skipped.
                if (keySet.isEmpty()) {
                    RedisUtil.addList("faceData", faceDataContent);
                    count++;
                    logger.info("把{}该条数据插入到faceData中去", itemKey);
                } else {
                    if (!keySet.contains(itemKey)) {
                        // Removes the entry's key from the day's faceRecognitionKey set before
                        // pushing the entry to faceData.
                        RedisUtil.removeSetValue("faceRecognitionKey:" + DateUtil.format("yyyyMMdd", countDate), itemKey);
                        RedisUtil.addList("faceData", faceDataContent);
                        count++;
                        logger.info("把{}该条数据插入到faceData中去", itemKey);
                    }
                }
            }
        }
        // A null status is treated by Spring Batch as finished, so the step runs once.
        return null;
    }
}
