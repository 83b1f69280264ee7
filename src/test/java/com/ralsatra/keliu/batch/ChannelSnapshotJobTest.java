/*
 * Drives the snapshot processor and writer directly, outside a job run. One snapshot of the known
 * channel is processed and written, then the row is read back and checked for the gate, mall and
 * device that the organisation gives it. The same content is then changed to check that the
 * processor returns null.
 */
package com.ralsatra.keliu.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralsatra.keliu.content.VideoSnapContent;
import com.ralsatra.keliu.model.ChannelSnapshot;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemWriter;

/**
 * channelSnapshotDataProcessJob's processor and writer (its reader is behind the licence check): a
 * snapshot of a known channel becomes a d_channel_snapshot row with the channel's gate and mall; one
 * without a time or of an unknown channel is dropped.
 */
class ChannelSnapshotJobTest extends BatchTest {

    @Resource
    private ItemProcessor<VideoSnapContent, ChannelSnapshot> channelSnapshotProcessor;
    @Resource
    private ItemWriter<ChannelSnapshot> channelSnapshotData2DBWriter;

    @Test
    void snapshotBecomesRow() throws Exception {
        // Removes rows left by earlier runs, since queryForMap fails unless exactly one row
        // matches.
        jdbcTemplate.update("DELETE FROM d_channel_snapshot WHERE channel_serialnum = ?", CHANNEL);
        VideoSnapContent content = new VideoSnapContent();
        content.setVasid("B2DEV1");
        content.setChannelno(CHANNEL);
        content.setWidth(640);
        content.setHeight(480);
        content.setSnapshot("B2DEV1-1/snapshot.jpg");
        content.setCreateTime(new Date(1766000000000L));
        channelSnapshotData2DBWriter.write(Collections.singletonList(channelSnapshotProcessor.process(content)));

        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM d_channel_snapshot WHERE channel_serialnum = ?", CHANNEL);
        assertEquals(2001L, row.get("gate_id"));
        assertEquals(2001L, row.get("mall_id"));
        assertEquals("B2DEV1", row.get("device_serialnum"));
        // The expected hour is the local-time hour of the same instant, so the check is not tied
        // to one time zone.
        assertEquals(new java.sql.Timestamp(1766000000000L).toLocalDateTime().getHour(), row.get("hour"));

        content.setCreateTime(null);
        assertNull(channelSnapshotProcessor.process(content));
        // B2DEV9-9 has no b_channel row.
        content.setChannelno("B2DEV9-9");
        assertNull(channelSnapshotProcessor.process(content));
    }
}
