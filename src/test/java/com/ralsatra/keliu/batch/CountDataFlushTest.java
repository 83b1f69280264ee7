/*
 * Drives the gate and zone minute-count flushes and the zone face-statistics flush by hand. Each
 * test fills a Redis hash through the service or writer that normally fills it, then reads the
 * hash back and adds its own key under redisKey. It runs the hash through the matching processor
 * and DB writer and checks the resulting table row. Every test first deletes the table row, the
 * hash and this key's entry in the day's index set, so it starts from nothing. The gate test
 * flushes twice to show that the second write leaves one row carrying the running totals.
 */
package com.ralsatra.keliu.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.batch.item.processor.FaceDataStaProcessor;
import com.ralsatra.keliu.batch.item.processor.GateCountDataProcessor;
import com.ralsatra.keliu.batch.item.processor.ZoneCountDataProcessor;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.FaceSta;
import com.ralsatra.keliu.model.GateCountData;
import com.ralsatra.keliu.model.ZoneCountData;
import com.ralsatra.keliu.model.ZoneGate;
import com.ralsatra.keliu.service.CountData2RedisService;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamWriter;
import org.springframework.batch.item.ItemWriter;

/**
 * countDataRedis2DBJob's gate and zone minute steps and faceDataStaRedis2DBJob's zone step (their hash
 * reader is behind the licence check) on the hashes the count and face writers fill: the first flush
 * inserts the 10-minute row, a later one overwrites it; a zone's row carries its floor.
 */
class CountDataFlushTest extends BatchTest {

    /**
     * Fills the gate and zone minute hashes that the flush steps read.
     */
    @Resource
    private CountData2RedisService countData2RedisService;
    @Resource
    private ItemWriter<GateCountData> gateMinuteCountData2DBWriter;
    @Resource
    private ItemWriter<ZoneCountData> zoneMinuteCountData2DBWriter;
    /**
     * An ItemStreamWriter, so the face test opens it before writing and closes it after.
     */
    @Resource
    private ItemStreamWriter<FaceRecognition> faceRecordDataSta2RedisWriter;
    @Resource
    private ItemWriter<FaceSta> zoneFaceDataSta2DBWriter;

    @Test
    void gateMinuteHashBecomesOneRow() throws Exception {
        Date time = new Date();
        // yyyyMMddHHmm has 12 characters, and cutting to 11 drops the last minute digit. Minutes
        // 30 to 39 therefore share one key, and appending 0 gives 30, the start of the 10-minute
        // bucket.
        String stamp = new SimpleDateFormat("yyyyMMddHHmm").format(time);
        String key = "countData:minute:gate:" + stamp.substring(0, 11) + ":2001";
        jdbcTemplate.update("DELETE FROM d_gate_minute_count_data WHERE gate_id = 2001");
        redisTemplate.delete(key);
        // The first 8 characters are the day; removing this gate's bucket from that day's set
        // leaves no entry from an earlier run.
        redisTemplate.boundSetOps("countDataKey:gate:minute:" + stamp.substring(0, 8)).remove("2001:" + stamp.substring(0, 11) + "0");
        Channel channel = (Channel) orgCacheService.getChannelMap().get(CHANNEL);

        // The hash accumulates: 4 in and 2 out, flushed, then 1 in and 0 out, so the second flush
        // carries 5 and 2. queryForMap fails on more than one row, so the assertions also prove
        // the second flush did not add a row.
        countData2RedisService.gateCountData2Redis(channel, 2001L, time, 4, 2);
        flush(key);
        countData2RedisService.gateCountData2Redis(channel, 2001L, time, 1, 0);
        flush(key);

        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM d_gate_minute_count_data WHERE gate_id = 2001");
        assertEquals(5, row.get("innum"));
        assertEquals(2, row.get("outnum"));
        assertEquals(2001L, row.get("mall_id"));
        // Characters 8 and 9 of the stamp are the hour of the bucket.
        assertEquals(Integer.parseInt(stamp.substring(8, 10)), row.get("hour"));
        // counttime is the bucket start, not the minute the counts were made.
        assertEquals(stamp.substring(0, 11) + "0", new SimpleDateFormat("yyyyMMddHHmm").format(row.get("counttime")));
    }

    @Test
    void zoneMinuteHashBecomesARowOfTheZonesFloor() throws Exception {
        Date time = new Date();
        String stamp = new SimpleDateFormat("yyyyMMddHHmm").format(time);
        String key = "countData:minute:zone:" + stamp.substring(0, 11) + ":2001";
        jdbcTemplate.update("DELETE FROM d_zone_minute_count_data WHERE zone_id = 2001");
        redisTemplate.delete(key);
        redisTemplate.boundSetOps("countDataKey:zone:minute:" + stamp.substring(0, 8)).remove("2001:" + stamp.substring(0, 11) + "0");

        // Passes the zones that gate 2001 maps to; the key this test reads expects zone 2001 among
        // them.
        countData2RedisService.zoneCountData2Redis(orgCacheService.getZoneMap(), (Channel) orgCacheService.getChannelMap().get(CHANNEL),
                (List<ZoneGate>) orgCacheService.getGate2ZoneMap().get("2001"), time, 4, 2);
        Map<String, Object> hash = redisTemplate.boundHashOps(key).entries();
        // The processor gets the hash's key with its fields, added here under redisKey.
        hash.put("redisKey", key);
        zoneMinuteCountData2DBWriter.write(Collections.singletonList(new ZoneCountDataProcessor(0).process(hash)));

        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM d_zone_minute_count_data WHERE zone_id = 2001");
        assertEquals(4, row.get("innum"));
        // The zone row carries floor id 2001, the floor of zone 2001.
        assertEquals(2001L, row.get("floor_id"));
    }

    @Test
    void zoneFaceStaHashBecomesARowOfTheZonesFloor() throws Exception {
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd").format(now);
        String key = "faceSta:day:zone:" + day + ":2001";
        jdbcTemplate.update("DELETE FROM d_zone_day_face_recognition_sta WHERE zone_id = 2001");
        redisTemplate.delete(key);
        redisTemplate.boundSetOps("faceStaKey:day:zone:" + day).remove("2001:" + day);
        // One capture on CHANNEL at the current time. personUnid carries the current milliseconds,
        // so every run is a different person.
        FaceRecognition capture = new FaceRecognition();
        capture.setChannelSerialnum(CHANNEL);
        capture.setCountdate(now);
        capture.setDirection((short) 1);
        capture.setGender((short) 1);
        capture.setAge((short) 30);
        capture.setPersonUnid("B2-" + now.getTime());

        // open, write, close is the order an ItemStream writer needs.
        faceRecordDataSta2RedisWriter.open(new ExecutionContext());
        faceRecordDataSta2RedisWriter.write(Collections.singletonList(capture));
        faceRecordDataSta2RedisWriter.close();
        // the hash the writer created expires like the day's others
        assertTrue(redisTemplate.getExpire(key) > 0);
        Map<String, Object> hash = redisTemplate.boundHashOps(key).entries();
        hash.put("redisKey", key);
        zoneFaceDataSta2DBWriter.write(Collections.singletonList(new FaceDataStaProcessor().process(hash)));

        // queryForObject also fails unless exactly one row matches zone 2001.
        assertEquals(2001L, jdbcTemplate.queryForObject("SELECT floor_id FROM d_zone_day_face_recognition_sta WHERE zone_id = 2001", Long.class));
    }

    /**
     * Does what one chunk of the gate minute step does on this key: reads the whole hash, adds the
     * key, processes it and writes it to the table. It is called after each increment.
     */
    private void flush(String key) throws Exception {
        Map<String, Object> hash = redisTemplate.boundHashOps(key).entries();
        hash.put("redisKey", key);
        gateMinuteCountData2DBWriter.write(Collections.singletonList(new GateCountDataProcessor(0).process(hash)));
    }
}
