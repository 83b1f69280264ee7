/*
 * Checks device registration and the heartbeat-driven status update. Registration passes one
 * RegisterContent first to the device writer and then to the channel writer; registering twice
 * with a new name checks that the second pass updates the existing rows. The status test stores a
 * heartbeat time in the device:lastALiveTime hash, triggers the scheduled job and polls the table,
 * because the change may land after timing() returns.
 */
package com.ralsatra.keliu.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralsatra.keliu.content.RegisterContent;
import com.ralsatra.keliu.jobhandler.DeviceUpdateJob;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.batch.item.ItemWriter;

/**
 * deviceProcessJob's writers (its reader is behind the licence check) and deviceStatusUpdateJob from
 * its schedule (DeviceUpdateJob): a registration inserts or updates the device and its channels; a
 * fresh heartbeat puts a device online, an old one offline.
 */
class DeviceJobsTest extends BatchTest {

    @Resource
    private ItemWriter<RegisterContent> deviceWriter;
    @Resource
    private ItemWriter<RegisterContent> channelWriter;
    @Resource
    private DeviceUpdateJob deviceUpdateJob;

    @Test
    void registrationWritesDeviceAndChannels() throws Exception {
        // Removes every row for B2DEV2, so the first registration inserts and the second must
        // update.
        jdbcTemplate.update("DELETE FROM b_channel WHERE device_serialnum = 'B2DEV2'");
        jdbcTemplate.update("DELETE FROM b_device WHERE serialnum = 'B2DEV2'");
        register("B2 first name");
        register("B2 second name");

        // The second name wins and queryForObject would fail on two rows, so the device was
        // updated, not duplicated.
        assertEquals("B2 second name", jdbcTemplate.queryForObject("SELECT name FROM b_device WHERE serialnum = 'B2DEV2'", String.class));
        // A registered device is stored with status 1.
        assertEquals(1, jdbcTemplate.queryForObject("SELECT status FROM b_device WHERE serialnum = 'B2DEV2'", Integer.class));
        List<Map<String, Object>> channels = jdbcTemplate.queryForList("SELECT serialnum, type FROM b_channel WHERE device_serialnum = 'B2DEV2' ORDER BY serialnum");
        assertEquals(2, channels.size());
        // Ordered by serialnum: channel -1, sent with type 100, is stored as 0, and channel -2,
        // sent with type 401, is stored as 1.
        assertEquals(0, channels.get(0).get("type"));
        assertEquals(1, channels.get(1).get("type"));
    }

    private void register(String name) throws Exception {
        RegisterContent content = new RegisterContent();
        content.setSerialNum("B2DEV2");
        content.setName(name);
        content.setIp("10.0.2.2");
        content.setVaCount(2);
        Map<String, Integer> channeltype = new LinkedHashMap<>();
        channeltype.put("B2DEV2-1", 100);
        channeltype.put("B2DEV2-2", 401);
        content.setChanneltype(channeltype);
        List<RegisterContent> items = Collections.singletonList(content);
        deviceWriter.write(items);
        channelWriter.write(items);
    }

    @Test
    void heartbeatsSetTheStatus() throws Exception {
        // Upsert, so the device exists with status 0 whatever an earlier run left behind.
        jdbcTemplate.update("INSERT INTO b_device (id, serialnum, name, status) VALUES (2003, 'B2DEV3', 'B2 device', 0) ON CONFLICT (id) DO UPDATE SET status = 0");
        redisTemplate.boundHashOps("device:lastALiveTime").put("B2DEV3", new Date());
        assertEquals(1, statusAfterUpdate());
        // A heartbeat one hour old must bring the status back to 0.
        redisTemplate.boundHashOps("device:lastALiveTime").put("B2DEV3", new Date(System.currentTimeMillis() - 3600_000));
        assertEquals(0, statusAfterUpdate());
        // Removes the heartbeat so later runs start without it.
        redisTemplate.boundHashOps("device:lastALiveTime").delete("B2DEV3");
    }

    /**
     * Returns the first status that differs from the one read before the job ran, polling every
     * 200 ms up to 50 times (about 10 s). If nothing changes it returns the old status, so the
     * caller's assertion fails showing that value.
     */
    private int statusAfterUpdate() throws Exception {
        int before = jdbcTemplate.queryForObject("SELECT status FROM b_device WHERE id = 2003", Integer.class);
        deviceUpdateJob.timing();
        for (int i = 0; i < 50; i++) {
            int status = jdbcTemplate.queryForObject("SELECT status FROM b_device WHERE id = 2003", Integer.class);
            if (status != before) {
                return status;
            }
            Thread.sleep(200);
        }
        return before;
    }
}
