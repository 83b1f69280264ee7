/*
 * Calls the start-up runners directly. The licence test runs the check and expects
 * License.isValid() to be false and a hash reader over a matching key to return null. The
 * work-queue test writes one count through the processor and writer, then puts that count and a
 * newer one on a fresh work-queue list. It expects the runner to delete the list and return only
 * the newer count to countData. The key test seeds three face-statistics hashes and runs the
 * cache-clear runner and then the rename runner.
 */
package com.ralsatra.keliu.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.batch.item.reader.RedisHashDataReader;
import com.ralsatra.keliu.content.CountDataContent;
import com.ralsatra.keliu.model.License;
import com.ralsatra.keliu.runner.LicenseCheckRunner;
import com.ralsatra.keliu.runner.RedisCacheClearRunner;
import com.ralsatra.keliu.runner.RenameRunner;
import com.ralsatra.keliu.runner.WorkQueueProcessRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemWriter;

/**
 * The start-up runners: the licence check refuses without a licence file and the gated readers read
 * nothing; a leftover work queue goes back onto its list without the counts already in the table; old
 * statistics keys are removed and old-style keys renamed.
 */
class StartupRunnersTest extends BatchTest {

    @Resource
    private LicenseCheckRunner licenseCheckRunner;
    @Resource
    private WorkQueueProcessRunner workQueueProcessRunner;
    @Resource
    private RedisCacheClearRunner redisCacheClearRunner;
    @Resource
    private RenameRunner renameRunner;
    @Resource
    private ItemProcessor<CountDataContent, CountDataContent> rawCountDataCompositeProcessor;
    @Resource
    private ItemWriter<CountDataContent> countDataCompositeWriter;

    @Test
    void licenceStaysInForce() throws Exception {
        // The flag is read after the check has run.
        licenseCheckRunner.run();
        assertFalse(License.isValid());
        redisTemplate.opsForHash().put("B2licence:2001", "innum", 1);
        // A key matches the reader's pattern, yet read() returns null.
        assertNull(new RedisHashDataReader(redisTemplate, "B2licence:*").read());
        redisTemplate.delete("B2licence:2001");
    }

    @Test
    void workQueueGoesBackWithoutCountedItems() throws Exception {
        // two minutes back, clear of the seconds RawCountDataJobTest counts in
        Date time = new Date(System.currentTimeMillis() / 1000 * 1000 - 120_000);
        // counted goes through the processor and writer, so it is already in the table. leftover,
        // one second later, never is.
        CountDataContent counted = RawCountDataJobTest.count(CHANNEL, time, 1, 0);
        ((ItemStream) countDataCompositeWriter).open(new ExecutionContext());
        countDataCompositeWriter.write(Collections.singletonList(rawCountDataCompositeProcessor.process(counted)));
        CountDataContent leftover = RawCountDataJobTest.count(CHANNEL, new Date(time.getTime() + 1000), 2, 0);
        // A random suffix makes the work queue unique to each run.
        String queue = "countData:workQueue:B2-" + UUID.randomUUID();
        redisTemplate.opsForList().rightPushAll(queue, counted, leftover);

        workQueueProcessRunner.processWorkQueue(queue);

        assertFalse(redisTemplate.hasKey(queue));
        // Only the first 10 entries of countData are checked.
        List<Object> back = redisTemplate.opsForList().range("countData", 0, 9);
        assertTrue(back.stream().anyMatch(item -> ((CountDataContent) item).getCreateTime().equals(leftover.getCreateTime())
                && CHANNEL.equals(((CountDataContent) item).getChannelno())));
        // The count already in the table must not come back onto countData.
        assertFalse(back.stream().anyMatch(item -> ((CountDataContent) item).getCreateTime().equals(time)
                && CHANNEL.equals(((CountDataContent) item).getChannelno())));
        // Removes the returned count so countData is as it was.
        redisTemplate.opsForList().remove("countData", 1, leftover);
    }

    @Test
    void oldStatisticsKeysGo() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // An old day's key, today's key, and a key without the day segment.
        redisTemplate.opsForHash().put("faceSta:day:mall:20200101:2001", "personCount", 1);
        redisTemplate.opsForHash().put("faceSta:day:mall:" + today + ":2001", "personCount", 1);
        redisTemplate.opsForHash().put("faceSta:mall:B2old:2001", "personCount", 1);
        redisCacheClearRunner.run();
        renameRunner.run();
        // The old day's key is gone, today's stays, and the key without a day moves under
        // faceSta:day:mall with the same suffix.
        assertFalse(redisTemplate.hasKey("faceSta:day:mall:20200101:2001"));
        assertTrue(redisTemplate.hasKey("faceSta:day:mall:" + today + ":2001"));
        assertTrue(redisTemplate.hasKey("faceSta:day:mall:B2old:2001"));
        assertEquals(false, redisTemplate.hasKey("faceSta:mall:B2old:2001"));
        redisTemplate.delete(java.util.Arrays.asList("faceSta:day:mall:" + today + ":2001", "faceSta:day:mall:B2old:2001"));
    }
}
