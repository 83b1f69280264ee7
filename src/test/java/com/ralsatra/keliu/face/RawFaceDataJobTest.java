/*
 * Writes one capture through the raw face data writer and expects it to be pushed onto the
 * faceRecognitionList Redis list.
 */
package com.ralsatra.keliu.face;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.content.FaceDataContent;

import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.batch.item.ItemWriter;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * rawFaceDataProcessJob's writer (its reader is behind the licence check) hands each capture on to
 * the "faceRecognitionList" list.
 */
class RawFaceDataJobTest extends ContextTest {

    @Resource
    private ItemWriter<FaceDataContent> rawFaceDataCompositeWriter;
    @Resource
    private RedisTemplate redisTemplate;

    @Test
    void captureIsQueuedForRecognition() throws Exception {
        FaceDataContent item = new FaceDataContent();
        item.setPersonId("C3-" + UUID.randomUUID());
        item.setChannelSerialnum("C3DEV6-1");
        item.setCountDate(new Date());
        rawFaceDataCompositeWriter.write(Collections.singletonList(item));

        // LREM with count 1 removes one equal element and returns how many it removed, so 1 shows
        // the item was queued and also takes it back off the list.
        assertEquals(1L, redisTemplate.opsForList().remove("faceRecognitionList", 1, item));
    }
}
