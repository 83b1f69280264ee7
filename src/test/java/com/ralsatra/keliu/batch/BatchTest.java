/*
 * Sets up a fixed organisation in the shared database before every batch test and makes sure the
 * organisation cache can see it. The inserts are written so that repeated tests, and other test
 * classes in the one context, reuse the same rows. The caches are reset only when they lack the
 * channel or the gate. The rows are written before that check, so a reload finds them.
 */
package com.ralsatra.keliu.batch;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.service.OrgCacheService;

import java.util.Arrays;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The organisation the batch tests count in: mall, floor, zone and gate 2001 and the counting channel
 * B2DEV1-1 of device B2DEV1. OrgCacheService keeps the organisation 10 minutes in memory and Redis,
 * so when it does not know them yet its caches are dropped and reload from the tables.
 */
abstract class BatchTest extends ContextTest {

    static final String CHANNEL = "B2DEV1-1";

    @Resource
    JdbcTemplate jdbcTemplate;
    @Resource
    RedisTemplate redisTemplate;
    @Resource
    OrgCacheService orgCacheService;

    @BeforeEach
    void organisation() {
        // ON CONFLICT (id) DO NOTHING keeps an existing row with id 2001, so running this before
        // every test still leaves one row per table.
        jdbcTemplate.update("INSERT INTO b_mall (id, unid, name, account_id) VALUES (2001, 'B2MALL1', 'B mall', 2001) ON CONFLICT (id) DO NOTHING");
        jdbcTemplate.update("INSERT INTO b_floor (id, unid, mall_id, account_id, name, status) VALUES (2001, 'B2FLOOR1', 2001, 2001, 'B floor', 1) ON CONFLICT (id) DO NOTHING");
        jdbcTemplate.update("INSERT INTO b_gate (id, unid, mall_id, floor_id, account_id, name, status, type, is_mall_gate) VALUES (2001, 'B2GATE1', 2001, 2001, 2001, 'B gate', 1, 1, 1) ON CONFLICT (id) DO NOTHING");
        jdbcTemplate.update("INSERT INTO b_zone (id, unid, mall_id, floor_id, account_id, name, status) VALUES (2001, 'B2ZONE1', 2001, 2001, 2001, 'B zone', 1) ON CONFLICT (id) DO NOTHING");
        // The relation tables have no id to conflict on, so a count guards them. Both relations
        // are written together whenever the zone link is missing.
        if (jdbcTemplate.queryForObject("SELECT count(*) FROM r_zone_gate WHERE zone_id = 2001", Integer.class) == 0) {
            jdbcTemplate.update("INSERT INTO r_zone_gate (zone_id, gate_id, type) VALUES (2001, 2001, 1)");
            jdbcTemplate.update("INSERT INTO r_floor_gate (floor_id, gate_id, type) VALUES (2001, 2001, 1)");
        }
        jdbcTemplate.update("INSERT INTO b_channel (id, serialnum, device_id, device_serialnum, gate_id, mall_id, account_id, type) "
                + "VALUES (2001, ?, 2001, 'B2DEV1', 2001, 2001, 2001, 0) ON CONFLICT (id) DO NOTHING", CHANNEL);
        // The gate-to-mall map is keyed by the id as a string: 2001 is looked up as "2001".
        if (!orgCacheService.getChannelMap().containsKey(CHANNEL) || !orgCacheService.getGate2MallMap().containsKey("2001")) {
            // Both the Redis keys and the in-memory CREATE_TIME_MAP are emptied, so the next
            // lookup reloads the organisation from the tables.
            redisTemplate.delete(Arrays.asList("channelMap", "gateMap", "zoneMap", "floorMap", "gate2MallMap", "gate2ZoneMap", "gate2FloorMap", "mallMap"));
            ((Map<?, ?>) ReflectionTestUtils.getField(OrgCacheService.class, "CREATE_TIME_MAP")).clear();
        }
    }
}
