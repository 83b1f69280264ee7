/*
 * Shared base for the recalculation tests. It rebuilds a small organisation with its staff,
 * captures and counts before each test. It also offers helpers to post JSON, read rows, build
 * features, wait for background work and pull items off Redis lists. FIXTURE first deletes every
 * row it inserts, plus rows that tests add, so each test starts from the same data whatever the
 * previous test changed. Subclasses use RANGE for two-day, two-mall requests and DAY for one mall
 * on the first day.
 */
package com.ralsatra.keliu.recal;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.storage.Storage;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Organisation, captures and counts of the recalculation tests (ids 5001-5003): mall 5001 with mall gate 5001 and inner gate
 * 5003 (floor 5001, zone 5001), mall 5002 with gate 5002; one staff member; captures and counts on 2026-03-01/02.
 */
abstract class RecalFixture extends ContextTest {

    /**
     * Covers both fixture days and both malls with schedule type E5. A test that needs another
     * progress channel replaces the quoted "E5" in a copy.
     */
    static final String RANGE = "{\"startDate\":\"2026-03-01\",\"endDate\":\"2026-03-02\",\"mallIds\":[5001,5002],\"scheduleType\":\"E5\"}";
    /**
     * One day and only mall 5001, the mall with the staff member, the floor and the zone.
     */
    static final String DAY = "{\"date\":\"2026-03-01\",\"mallIds\":[5001]}";

    /**
     * The text is split on semicolons before it runs, so no statement may hold a semicolon inside
     * a literal. The deletes come first so the inserts never meet existing ids. Gate 5001 is the
     * mall gate of mall 5001. Gate 5003 has is_mall_gate 0 and belongs to floor 5001 and zone
     * 5001. Capture E5-fr2 names the track file t1.track, and E5-fr4 has person_type 1.
     */
    private static final String FIXTURE = """
        DELETE FROM b_account WHERE id = 5001; DELETE FROM b_mall WHERE id IN (5001, 5002);
        DELETE FROM b_gate WHERE id IN (5001, 5002, 5003); DELETE FROM b_channel WHERE id IN (5001, 5002, 5003);
        DELETE FROM b_device WHERE id IN (5001, 5002); DELETE FROM b_floor WHERE id = 5001; DELETE FROM r_floor_gate WHERE floor_id = 5001;
        DELETE FROM b_zone WHERE id = 5001; DELETE FROM r_zone_gate WHERE zone_id = 5001;
        DELETE FROM b_staff WHERE id = 5001; DELETE FROM d_staff_face WHERE staff_id = 5001;
        DELETE FROM d_face_recognition WHERE mall_id IN (5001, 5002); DELETE FROM d_count_data WHERE channel_serialnum LIKE 'E5%';
        DELETE FROM d_face_recognition_raw WHERE channel_serialnum LIKE 'E5%';
        DELETE FROM d_gate_minute_count_data WHERE mall_id = 5001 AND countdate = '2026-03-05';
        DELETE FROM d_floor_day_face_recognition_sta WHERE mall_id = 5001; DELETE FROM d_floor_hour_face_recognition_sta WHERE mall_id = 5001;
        INSERT INTO b_account(id, unid, name) VALUES (5001, 'E5-acc', 'E account');
        INSERT INTO b_mall(id, unid, name, status, account_id) VALUES (5001, 'E5-m1', 'E mall one', 1, 5001), (5002, 'E5-m2', 'E mall two', 1, 5001);
        INSERT INTO b_gate(id, unid, mall_id, floor_id, account_id, name, status, type, is_mall_gate, is_has_face) VALUES
          (5001, 'E5-g1', 5001, 5001, 5001, 'E gate 1', 1, 1, 1, 1), (5002, 'E5-g2', 5002, NULL, 5001, 'E gate 2', 1, 1, 1, 1),
          (5003, 'E5-g3', 5001, 5001, 5001, 'E gate 3', 1, 1, 0, 1);
        INSERT INTO b_channel(id, serialnum, device_serialnum, gate_id, mall_id, account_id, type, status) VALUES
          (5001, 'E5DEV1-01', 'E5-DEV1', 5001, 5001, 5001, 1, 1), (5002, 'E5DEV2-01', 'E5-DEV2', 5002, 5002, 5001, 1, 1),
          (5003, 'E5DEV1-03', 'E5-DEV1', 5003, 5001, 5001, 1, 1);
        INSERT INTO b_device(id, unid, serialnum, name, status, mall_id, account_id) VALUES
          (5001, 'E5-d1', 'E5-DEV1', 'E device 1', 1, 5001, 5001), (5002, 'E5-d2', 'E5-DEV2', 'E device 2', 1, 5002, 5001);
        INSERT INTO b_floor(id, unid, mall_id, account_id, name) VALUES (5001, 'E5-f1', 5001, 5001, 'E floor');
        INSERT INTO r_floor_gate VALUES (5001, 5001, 1), (5001, 5003, 1);
        INSERT INTO b_zone(id, unid, mall_id, floor_id, account_id, name, type, status) VALUES (5001, 'E5-z1', 5001, 5001, 5001, 'E zone', 1, 1);
        INSERT INTO r_zone_gate VALUES (5001, 5003, 1);
        INSERT INTO b_staff(id, person_unid, name, status, mall_id, account_id) VALUES (5001, 'E5-staff1', 'E staff', 1, 5001, 5001);
        INSERT INTO d_staff_face(id, staff_id, face_pic, feature) VALUES (5001, 5001, 'E5/staff/face1.jpg', 'E5/staff/face1.feature');
        INSERT INTO d_count_data(device_serialnum, channel_serialnum, gate_id, innum, outnum, counttime, countdate, status) VALUES
          ('E5-DEV1', 'E5DEV1-01', 5001, 3, 1, '2026-03-01 10:05', '2026-03-01', 1), ('E5-DEV1', 'E5DEV1-01', 5001, 4, 2, '2026-03-01 10:15', '2026-03-01', 1),
          ('E5-DEV1', 'E5DEV1-03', 5003, 5, 5, '2026-03-01 11:05', '2026-03-01', 1), ('E5-DEV2', 'E5DEV2-01', 5002, 7, 6, '2026-03-02 09:00', '2026-03-02', 1);
        INSERT INTO d_face_recognition(unid, channel_id, gate_id, mall_id, account_id, device_serialnum, channel_serialnum, person_unid, person_type,
          age, gender, direction, counttime, countdate, face_pic, face_pic_num, body_pic, body_pic_num, face_score, track_info, status) VALUES
          ('E5-fr1', 5001, 5001, 5001, 5001, 'E5-DEV1', 'E5DEV1-01', 'E5-p1', 0, 30, 1, 1, '2026-03-01 10:05', '2026-03-01', 'face-0.jpg', 1, 'body.jpg', 1, 2, NULL, 1),
          ('E5-fr2', 5001, 5001, 5001, 5001, 'E5-DEV1', 'E5DEV1-01', 'E5-p2', 0, 25, 0, 1, '2026-03-01 10:07', '2026-03-01', 'face-1.jpg', 1, 'body.jpg', 1, 2, 't1.track', 1),
          ('E5-fr3', 5003, 5003, 5001, 5001, 'E5-DEV1', 'E5DEV1-03', 'E5-p3', 0, 30, 1, 1, '2026-03-01 11:07', '2026-03-01', 'c.jpg', 1, 'body.jpg', 1, 2, NULL, 1),
          ('E5-fr4', 5002, 5002, 5002, 5001, 'E5-DEV2', 'E5DEV2-01', 'E5-p4', 1, 40, 1, 1, '2026-03-02 09:01', '2026-03-02', 'd.jpg', 1, 'body.jpg', 1, 2, NULL, 1)
        """;

    @Autowired
    TestRestTemplate rest;
    @Resource
    JdbcTemplate jdbcTemplate;
    @Resource
    RedisTemplate redisTemplate;
    @Resource
    Storage<String> featureStorage;
    @Resource
    Storage<String> simpleStringStorage;
    @Resource
    Storage<String> trackStorage;
    @Resource
    Storage<java.awt.image.BufferedImage> imageStorage;

    @BeforeEach
    void fixture() {
        // The pieces run in order as one batch. The piece after the last semicolon is the capture
        // insert, which has no trailing separator.
        jdbcTemplate.batchUpdate(FIXTURE.split(";"));
    }

    static HttpHeaders jsonHeaders() {
        HttpHeaders headers = new HttpHeaders();
        // The endpoints read JSON bodies, so every post sets this content type.
        headers.setContentType(MediaType.APPLICATION_JSON);
        return headers;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> post(String path, String json) {
        // The response body is read as a raw Map, and the tests look at its "success" entry.
        return rest.postForObject(path, new HttpEntity<>(json, jsonHeaders()), Map.class);
    }

    /** A unit feature of 128 values drawn from the seed, as the algorithm server writes them. */
    static String feature(int seed) {
        // A fixed seed yields the same values on every call, so equal seeds give identical feature
        // strings and different seeds give different ones.
        java.util.Random random = new java.util.Random(seed);
        double[] v = random.doubles(128, -1, 1).toArray();
        // Dividing by the Euclidean norm scales the vector to length one. Arrays.toString then
        // writes the values as a JSON array.
        double norm = Math.sqrt(java.util.Arrays.stream(v).map(x -> x * x).sum());
        return "{\"type\":\"face\",\"datas\":[{\"type\":\"server\",\"data\":"
                + java.util.Arrays.toString(java.util.Arrays.stream(v).map(x -> x / norm).toArray()) + "}]}";
    }

    /** Waits up to ten seconds for what a job's own threads finish after it returns. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Checks up to 100 times, 100 ms apart, for about ten seconds in all, and stops early once
        // the condition holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // The condition is checked once more after the loop, so one still false after the wait
        // fails the test.
        org.junit.jupiter.api.Assertions.assertTrue(done.getAsBoolean());
    }

    List<Map<String, Object>> rows(String sql, Object... args) {
        return jdbcTemplate.queryForList(sql, args);
    }

    /** Removes (and returns) the items of a Redis list that satisfy the test. */
    @SuppressWarnings("unchecked")
    List<Object> takeFromList(String key, java.util.function.Predicate<Object> test) {
        List<Object> taken = new java.util.ArrayList<>();
        // range(key, 0, -1) reads the whole list before any removal, so removing items inside the
        // loop does not shift the items still being tested.
        for (Object item : redisTemplate.opsForList().range(key, 0, -1)) {
            if (test.test(item)) {
                taken.add(item);
                // A count of 0 removes every element equal to the item, so duplicates leave the
                // list together.
                redisTemplate.opsForList().remove(key, 0, item);
            }
        }
        return taken;
    }
}
