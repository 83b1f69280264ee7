/*
 * Feeds two captures of mall 3002 to the Redis statistics writer, then passes the resulting day
 * hash through FaceDataStaProcessor to the mall day writer and checks the stored row. Earlier
 * rows, the mall's faceSta hashes and its entry in the day's key set are cleared first, so the
 * counts start from zero.
 */
package com.ralsatra.keliu.face;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.batch.item.processor.FaceDataStaProcessor;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.FaceSta;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.batch.item.ItemWriter;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * faceDataStaRedis2DBJob's mall day step (its reader is behind the licence check) on the hash the
 * face statistics writer leaves: one row with the counts of both captures.
 */
class FaceStaFlushTest extends ContextTest {

    @Resource
    private ItemWriter<FaceDataContent> faceDataSta2RedisWriter;
    @Resource
    private ItemWriter<FaceSta> mallFaceDataSta2DBWriter;
    @Resource
    private JdbcTemplate jdbcTemplate;
    @Resource
    private RedisTemplate redisTemplate;

    @Test
    void statisticsHashIsWrittenAsDayRow() throws Exception {
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd").format(now);
        jdbcTemplate.update("DELETE FROM d_mall_day_face_recognition_sta WHERE mall_id = 3002");
        redisTemplate.delete(redisTemplate.keys("faceSta*:3002"));
        // The entry has the form mallId:day, here 3002: followed by today as yyyyMMdd.
        redisTemplate.boundSetOps("faceStaKey:day:mall:" + day).remove("3002:" + day);

        // The captures are gender 1 at age 40 and gender 0 at age 25, both personType 0; the
        // female_count and new_male_count asserted below are each 1.
        faceDataSta2RedisWriter.write(Arrays.asList(capture(now, 1, 40), capture(now, 0, 25)));
        String key = "faceSta:day:mall:" + day + ":3002";
        Map<String, Object> hash = redisTemplate.boundHashOps(key).entries();
        // The processor is given the hash key under redisKey, alongside the hash fields.
        hash.put("redisKey", key);
        mallFaceDataSta2DBWriter.write(Collections.singletonList(new FaceDataStaProcessor().process(hash)));

        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM d_mall_day_face_recognition_sta WHERE mall_id = 3002");
        assertEquals(2, row.get("person_count"));
        assertEquals(1, row.get("female_count"));
        assertEquals(1, row.get("new_male_count"));
        // female_stage is a list separated by a comma and a space; index 25 holds 1, from the
        // gender 0 capture at age 25.
        assertEquals("1", ((String) row.get("female_stage")).split(", ")[25]);
    }

    private FaceDataContent capture(Date time, int gender, int age) {
        FaceDataContent item = new FaceDataContent();
        item.setPersonId("C3-" + UUID.randomUUID());
        item.setMallId(3002L);
        item.setAccountId(3002L);
        item.setCountDate(time);
        item.setPersonType(0);
        item.setGender(gender);
        item.setAge(age);
        return item;
    }
}
