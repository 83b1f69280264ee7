/*
 * Runs raw count items through the composite processor and writer directly. The test records the
 * innum already in the gate and mall minute hashes, then counts 3 in. It resends the same channel
 * and time with 5 and checks that the row holds the latest value and the hash grew by 3 and then
 * by 2. Processing an equal resend, or an item for an unknown channel, must return null, which
 * drops the item in a chunk step.
 */
package com.ralsatra.keliu.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralsatra.keliu.content.CountDataContent;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemWriter;

/**
 * rawCountDataProcessJob's processors and writers (its reader is behind the licence check): a count
 * becomes a d_count_data row and adds to the gate and mall hashes; a resend adds only its difference;
 * an equal resend and a count of an unknown channel are dropped.
 */
class RawCountDataJobTest extends BatchTest {

    @Resource
    private ItemProcessor<CountDataContent, CountDataContent> rawCountDataCompositeProcessor;
    @Resource
    private ItemWriter<CountDataContent> countDataCompositeWriter;

    @Test
    void countsGoToTheTableAndTheHashes() throws Exception {
        // Whole seconds, so the time matches the stored counttime in the query.
        Date time = new Date(System.currentTimeMillis() / 1000 * 1000);
        // The first 11 characters name the 10-minute bucket that the hash keys use.
        String minute = new SimpleDateFormat("yyyyMMddHHmm").format(time).substring(0, 11);
        String gateKey = "countData:minute:gate:" + minute + ":2001";
        String mallKey = "countData:minute:mall:" + minute + ":2001";
        // Baselines, because earlier counts in the same bucket may already be in the hashes.
        int gateIn = innum(gateKey);
        int mallIn = innum(mallKey);
        ((ItemStream) countDataCompositeWriter).open(new ExecutionContext());

        run(count(CHANNEL, time, 3, 1));
        assertEquals(3, jdbcTemplate.queryForObject("SELECT innum FROM d_count_data WHERE channel_serialnum = ? AND counttime = ?", Integer.class, CHANNEL, time));
        assertEquals(gateIn + 3, innum(gateKey));
        assertEquals(mallIn + 3, innum(mallKey));

        run(count(CHANNEL, time, 5, 1));
        assertEquals(5, jdbcTemplate.queryForObject("SELECT innum FROM d_count_data WHERE channel_serialnum = ? AND counttime = ?", Integer.class, CHANNEL, time));
        // The same channel and time, first with 3 and then with 5: the hash gains 3, then only the
        // difference of 2, ending at baseline plus 5.
        assertEquals(gateIn + 5, innum(gateKey));

        assertNull(rawCountDataCompositeProcessor.process(count(CHANNEL, time, 5, 1)));
        // B2DEV9-9 is a channel the organisation does not have.
        assertNull(rawCountDataCompositeProcessor.process(count("B2DEV9-9", time, 5, 1)));
    }

    private void run(CountDataContent item) throws Exception {
        countDataCompositeWriter.write(Collections.singletonList(rawCountDataCompositeProcessor.process(item)));
    }

    private int innum(String key) {
        Object value = redisTemplate.opsForHash().get(key, "innum");
        // A missing field counts as 0.
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    /**
     * Also used by StartupRunnersTest; vasid is always B2DEV1.
     */
    static CountDataContent count(String channel, Date time, int in, int out) {
        CountDataContent item = new CountDataContent();
        item.setVasid("B2DEV1");
        item.setChannelno(channel);
        item.setCreateTime(time);
        item.setInnum(in);
        item.setOutnum(out);
        return item;
    }
}
