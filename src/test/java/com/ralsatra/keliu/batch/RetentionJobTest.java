/*
 * Passes a person-detection record through the heat-map processor and composite writer. It then
 * takes the Retention that writer left on the Redis list rententionData and passes it through the
 * gate retention processor and DB writer. The first pass has 2 persons and the second 3 at the
 * same time, checking the heat-map rows, the clamped foot point, the raw retention sum and the
 * gate retention number.
 */
package com.ralsatra.keliu.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralsatra.keliu.content.MultiPCountRecordContent;
import com.ralsatra.keliu.model.Retention;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemWriter;

/**
 * rawHeatmapDataProcessJob and gateRetentionDataProcessJob behind their gated readers: the persons a
 * channel saw become heat-map rows (foot points clamped), a raw retention row and an item on the list
 * rententionData, which the gate retention step turns into a d_gate_retention row; a resend with one
 * more person adds one.
 */
class RetentionJobTest extends BatchTest {

    @Resource
    private ItemProcessor<MultiPCountRecordContent, Retention> heatMapDataProcessor;
    @Resource
    private ItemWriter<Retention> rawHeatmapDataCompositeWriter;
    @Resource
    private ItemProcessor<Retention, Retention> gateRetentionDataProcessor;
    @Resource
    private ItemWriter<Retention> rententionData2DBWriter;

    @Test
    void heatmapAndRetention() throws Exception {
        // Whole seconds, so the time matches the stored counttime and the queued item's time.
        Date time = new Date(System.currentTimeMillis() / 1000 * 1000);
        jdbcTemplate.update("DELETE FROM d_gate_retention WHERE gate_id = 2001");
        // Removes the day's gateRetentionDataKey entry so the gate row starts fresh.
        redisTemplate.delete("gateRetentionDataKey:" + new SimpleDateFormat("yyyyMMdd").format(time));

        pipeline(persons(time, 2));
        assertEquals(2, jdbcTemplate.queryForObject("SELECT count(*) FROM d_heatmap_data_raw WHERE channel_serialnum = ? AND counttime = ?", Integer.class, CHANNEL, time));
        // The first person's fx of 12345 is stored as 10000, the clamp's upper bound.
        assertEquals(10000f, jdbcTemplate.queryForObject("SELECT max(fx) FROM d_heatmap_data_raw WHERE channel_serialnum = ? AND counttime = ?", Float.class, CHANNEL, time));
        // Two persons give gate 2001 a num of 2 for that time.
        assertEquals(2, jdbcTemplate.queryForObject("SELECT num FROM d_gate_retention WHERE gate_id = 2001 AND counttime = ?", Integer.class, time));

        pipeline(persons(time, 3));
        // After the resend, the raw retention rows for this channel and time sum to 3.
        assertEquals(3, jdbcTemplate.queryForObject("SELECT sum(num) FROM d_retention_raw WHERE channel_serialnum = ? AND counttime = ?", Integer.class, CHANNEL, time));
        // The gate row follows to 3, one more than after the first pass.
        assertEquals(3, jdbcTemplate.queryForObject("SELECT num FROM d_gate_retention WHERE gate_id = 2001 AND counttime = ?", Integer.class, time));
    }

    /** Heat-map step, then the item it left on rententionData through the gate retention step. */
    private void pipeline(MultiPCountRecordContent content) throws Exception {
        Retention retention = heatMapDataProcessor.process(content);
        rawHeatmapDataCompositeWriter.write(Collections.singletonList(retention));
        Retention queued = null;
        // Scans the whole list; the last match for CHANNEL at this time is kept.
        for (Object item : redisTemplate.opsForList().range("rententionData", 0, -1)) {
            Retention candidate = (Retention) item;
            if (CHANNEL.equals(candidate.getChannelSerialnum()) && time(candidate).equals(content.getCounttime())) {
                queued = candidate;
            }
        }
        // Count 0 removes every element equal to the match, so none is left for the real step to
        // take.
        redisTemplate.opsForList().remove("rententionData", 0, queued);
        rententionData2DBWriter.write(Collections.singletonList(gateRetentionDataProcessor.process(queued)));
    }

    /**
     * Wraps counttime in a plain Date, so equals with the content's Date compares milliseconds
     * only.
     */
    private static Date time(Retention retention) {
        return new Date(retention.getCounttime().getTime());
    }

    /**
     * Builds count persons at x 0, 10, 20 and so on, all with y 20 and fy -5; only the first gets
     * an fx, set above the clamp.
     */
    private static MultiPCountRecordContent persons(Date time, int count) {
        List<MultiPCountRecordContent.Record> records = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MultiPCountRecordContent.Record record = new MultiPCountRecordContent.Record();
            record.setX(10 * i);
            record.setY(20);
            record.setFx(i == 0 ? 12345 : null);
            record.setFy(-5);
            record.setSize(30);
            record.setScore(0.9f);
            records.add(record);
        }
        MultiPCountRecordContent content = new MultiPCountRecordContent();
        content.setChannelno(CHANNEL);
        content.setCounttime(time);
        content.setRecords(records);
        return content;
    }
}
