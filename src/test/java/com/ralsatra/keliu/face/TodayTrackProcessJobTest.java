/*
 * Seeds a channel, one customer capture dated yesterday that names a track file, and that file in
 * storage, then runs the timed job and reads back the channel's grouped file. The group file is
 * expected to hold one entry whose point keeps x but has no foot point.
 */
package com.ralsatra.keliu.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.jobhandler.TodayTrackProcessJob;
import com.ralsatra.keliu.storage.Storage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Yesterday's track files of a channel's customer captures are gathered into one
 * trackgroup/<yyyyMMdd>/<serial>.track file without their size and foot point.
 */
class TodayTrackProcessJobTest extends ContextTest {

    @Resource
    private TodayTrackProcessJob todayTrackProcessJob;
    @Resource
    private Storage simpleStringStorage;
    @Resource
    private JdbcTemplate jdbcTemplate;

    @Test
    void tracksOfYesterdayAreGroupedPerChannel() {
        // Yesterday as yyyyMMdd is the folder name for both the source track and the group file;
        // current_date - 1 in the insert falls on the same day.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        jdbcTemplate.update("INSERT INTO b_channel (id, serialnum, device_id, device_serialnum, mall_id, account_id) VALUES (3005, 'C3DEV5-1', 3005, 'C3DEV5', 3005, 3005) ON CONFLICT (id) DO NOTHING");
        jdbcTemplate.update("DELETE FROM d_face_recognition WHERE mall_id = 3005");
        jdbcTemplate.update("INSERT INTO d_face_recognition (mall_id, channel_id, channel_serialnum, person_type, track_info, countdate, counttime) VALUES (3005, 3005, 'C3DEV5-1', 0, 'C3-t1.track', current_date - 1, now())");
        // One track point with its box x, y, w and h and its foot point fx and fy.
        simpleStringStorage.setItem("track/" + day + "/C3DEV5-1/C3-t1.track", "{\"id\":\"1\",\"fileName\":\"C3-t1.track\",\"track\":[{\"x\":10,\"y\":20,\"w\":5,\"h\":8,\"fx\":12,\"fy\":28}]}");

        todayTrackProcessJob.todayTrackProcesstiming();

        JSONArray group = new JSONArray((String) simpleStringStorage.getItem("trackgroup/" + day + "/C3DEV5-1.track"));
        assertEquals(1, group.length());
        JSONObject point = group.getJSONObject(0).getJSONArray("track").getJSONObject(0);
        // The box position is kept as given.
        assertEquals(10, point.getInt("x"));
        // Passes when fx is absent or JSON null, so either way of dropping the foot point is
        // accepted.
        assertFalse(point.has("fx") && !point.isNull("fx"));
    }
}
