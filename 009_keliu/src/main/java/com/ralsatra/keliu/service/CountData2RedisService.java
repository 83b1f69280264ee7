/*
 * Keeps running people-counting totals in Redis hashes for four levels (gate, zone, floor and
 * mall), each at a ten-minute, hourly and daily granularity. Each public method builds bucket keys
 * from the event time and calls expire on each bucket first. A false result means the hash is
 * absent, so the method takes that level's static lock, rechecks the key and seeds the hash from
 * the matching database summary row through a load method and a row callback. It then adds the new
 * in and out counts through one of the two increment helpers, overwrites the descriptive fields
 * and refreshes the expiry. Only the seeding step is serialized, and only within this JVM; the
 * counter updates themselves are Redis hash increments.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneGate;
import com.ralsatra.keliu.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Service;

/**
 * Spring singleton; the Redis and JDBC templates below are injected, and the Redis template serves
 * both hash counters and key expiry/existence checks.
 */
@Service
public class CountData2RedisService {

    private final Logger logger = LoggerFactory.getLogger(CountData2RedisService.class);

    @Resource
    private RedisTemplate redisTemplate;

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Hours added to the event time before its calendar day is taken for the day buckets. With the
     * default 0 the day key is the plain calendar day; with -6, an event at 03:00 becomes 21:00 of
     * the previous day and is counted in that day's bucket.
     */
    @Value("${vion.time-offset.mall-day:0}")
    private int mallDayTimeOffset;


    //监控点同步锁
    private static final Object GATE_MINUTE_SYNC = new Object();
    /**
     * Each lock guards only the load-from-database step for one level and granularity. Being
     * static, it is shared by every instance in this JVM, but not across processes.
     */
    private static final Object GATE_HOUR_SYNC = new Object();
    private static final Object GATE_DAY_SYNC = new Object();
    //区域同步锁
    private static final Object ZONE_MINUTE_SYNC = new Object();
    private static final Object ZONE_HOUR_SYNC = new Object();
    private static final Object ZONE_DAY_SYNC = new Object();
    //楼层同步锁
    private static final Object FLOOR_MINUTE_SYNC = new Object();
    private static final Object FLOOR_HOUR_SYNC = new Object();
    private static final Object FLOOR_DAY_SYNC = new Object();
    //商场同步锁
    private static final Object MALL_MINUTE_SYNC = new Object();
    private static final Object MALL_HOUR_SYNC = new Object();
    private static final Object MALL_DAY_SYNC = new Object();

    /**
     * For each ZoneGate in list, updates that zone's ten-minute, hourly and daily hashes. The
     * ZoneGate's type routes inNum and outNum through incrementValueWithBindType. An empty list
     * writes nothing. ParseException can come only from re-parsing the day string.
     */
    public void zoneCountData2Redis(Map<String, Zone> zoneMap,
                                    Channel channel,
                                    List<ZoneGate> list,
                                    Date createTime, int inNum, int outNum) throws ParseException {
        // A new formatter per call, so concurrent callers never share one; SimpleDateFormat
        // instances are not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = sdf.format(createTime);
        // The day string comes from the offset-shifted time, while the minute and hour strings use
        // the unshifted time. Only the first 8 characters, yyyyMMdd, are kept.
        String dayDateStr = sdf.format(DateUtil.addHours(createTime, mallDayTimeOffset));
        dayDateStr = dayDateStr.substring(0, 8);

        StringBuilder sb = new StringBuilder();
        sb.append("countData:minute:zone:");
        // Keeping 11 characters gives yyyyMMddHH plus the tens digit of the minute, so one key
        // covers a ten-minute window. Events at 14:31 and 14:39 both end in "143" and land in the
        // same hash.
        sb.append(dateStr.substring(0, 11));
        String minueKeyPrefix = sb.toString(); //分钟级

        sb.setLength(0);
        sb.append("countData:hour:zone:");
        // Ten characters, yyyyMMddHH, so one key per clock hour.
        sb.append(dateStr.substring(0, 10));
        String hourKeyPrefix = sb.toString(); //小时级

        sb.setLength(0);
        sb.append("countData:day:zone:");
        sb.append(dayDateStr);
        String dayKeyPrefix = sb.toString();  //天级

        // Reused across iterations and cleared at the top of each one. It holds the descriptive
        // fields written with putAll after the counters; createTime is swapped per granularity.
        Map<String, Object> map = new HashMap<>();

        Date countDate = createTime;
        countDate = DateUtil.setMilliseconds(countDate, 0);
        countDate = DateUtil.setSeconds(countDate, 0);
        // Truncated to the start of the ten-minute window so it matches the key. Minute 37 gives
        // 37 / 10 * 10 = 30, so 14:37:25.480 becomes 14:30:00.000. This value is stored as
        // createTime and is also the lookup time for the database seed.
        Date minuteCountDate = DateUtil.setMinutes(countDate,
                DateUtil.getMinute(countDate) / 10 * 10);
        // The same truncated time with minutes set to 0, so 14:37 becomes 14:00:00.000.
        Date hourCountDate = DateUtil.setMinutes(countDate, 0);

        for (ZoneGate zoneGate : list) {
            map.clear();
            long zoneId = zoneGate.getZoneId();
            // zoneMap is keyed by the decimal string of the zone id. A ZoneGate whose zone is not
            // in the map is skipped entirely, and none of its keys are touched.
            Zone zone = zoneMap.get(String.valueOf(zoneId));
            if (zone == null) {
                continue;
            }
            // This type decides whether counts go to the plain fields, to the swapped plain fields
            // or to the outside fields.
            int type = zoneGate.getType();

            map.put("mallId", channel.getMallId());
            map.put("accountId", channel.getAccountId());
            map.put("zoneId", zoneId);
            // A null floor id is stored as null; otherwise it is converted to a long value.
            map.put("floorId", zone.getFloorId() == null ? null : zone.getFloorId().longValue());
            sb.setLength(0);
            sb.append(minueKeyPrefix);
            sb.append(":"); //分钟级
            sb.append(zoneId);
            String key = sb.toString();
            BoundHashOperations boundHashOps = redisTemplate.boundHashOps(key);
            map.put("createTime", minuteCountDate);

            // Redis EXPIRE reports failure when the key does not exist, so false here means the
            // hash must be seeded. When it succeeds, the TTL is already refreshed and no lock is
            // taken.
            if (!redisTemplate.expire(key, 30L, TimeUnit.MINUTES)) {
                synchronized (ZONE_MINUTE_SYNC) {   // 区域分钟级同步锁
                    // The recheck inside the lock stops threads that waited from seeding again.
                    // The seed uses increments, so a second load would double the stored totals.
                    // If the database has no row, the key is still absent, and a waiting thread
                    // queries again but adds nothing.
                    if (!redisTemplate.hasKey(key)) {
                        logger.info("开始加载 <区域> <分钟级> 客流统计缓存 key:{}", key);
                        // Seeding must happen before the increment below. Once the increment
                        // creates the key, the hash no longer looks absent, and the stored total
                        // would never be added.
                        loadZoneMinuteCountSta(channel.getMallId(), zoneId, minuteCountDate, boundHashOps);
                    }
                }
            }

            incrementValueWithBindType(inNum, outNum, type, boundHashOps);
            // Descriptive fields are rewritten on every event. Existing values, including
            // createTime, are overwritten.
            boundHashOps.putAll(map);
            // The TTL is set again after writing because, when seeding found no row, the increment
            // has just created a key that has no expiry yet.
            redisTemplate.expire(key, 30L, TimeUnit.MINUTES);

            sb.setLength(0);
            sb.append(hourKeyPrefix);
            sb.append(":");
            sb.append(zoneId); //小时级
            key = sb.toString();
            boundHashOps = redisTemplate.boundHashOps(key);
            map.put("createTime", hourCountDate);

            if (!redisTemplate.expire(key, 30L, TimeUnit.MINUTES)) {
                synchronized (ZONE_HOUR_SYNC) {   // 区域小时级同步锁
                    if (!redisTemplate.hasKey(key)) {
                        logger.info("开始加载 <区域> <小时级> 客流统计缓存 key:{}", key);
                        loadZoneHourCountSta(channel.getMallId(), zoneId, hourCountDate, boundHashOps);
                    }
                }
            }
            incrementValueWithBindType(inNum, outNum, type, boundHashOps);
            boundHashOps.putAll(map);
            redisTemplate.expire(key, 30L, TimeUnit.MINUTES);

            // Midnight of the shifted day, parsed back from yyyyMMdd. It is used as createTime and
            // as the countdate for the day seed.
            Date dayCountDate = DateUtil.parse("yyyyMMdd", dayDateStr);
            map.put("createTime", dayCountDate);
            sb.setLength(0);
            sb.append(dayKeyPrefix);
            sb.append(":"); //天级
            sb.append(zoneId);
            key = sb.toString();
            boundHashOps = redisTemplate.boundHashOps(key);

            // Zone day hashes live for two days, refreshed on each event.
            if (!redisTemplate.expire(key, 2L, TimeUnit.DAYS)) {
                synchronized (ZONE_DAY_SYNC) {   // 区域天级同步锁
                    if (!redisTemplate.hasKey(key)) {
                        logger.info("开始加载 <区域> <天级> 客流统计缓存 key:{}", key);
                        loadZoneDayCountSta(channel.getMallId(), zoneId, dayCountDate, boundHashOps);
                    }
                }
            }
            incrementValueWithBindType(inNum, outNum, type, boundHashOps);
            boundHashOps.putAll(map);
            redisTemplate.expire(key, 2L, TimeUnit.DAYS);
        }
    }

    /**
     * Updates one gate's ten-minute, hourly and daily hashes. gateId must be non-null because its
     * intValue forms the key suffix. The type passed to the helper is always 1, so gate hashes
     * only ever receive innum and outnum.
     */
    public void gateCountData2Redis(Channel channel,
                                    Long gateId,
                                    Date createTime, int inNum, int outNum) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date countDate = createTime;
        String dateStr = sdf.format(createTime);
        // The day bucket uses the mall-day offset, as in the other levels, so gate day keys line
        // up with zone, floor and mall day keys.
        String dayDateStr = sdf.format(DateUtil.addHours(createTime, mallDayTimeOffset));
        dayDateStr = dayDateStr.substring(0, 8);

        countDate = DateUtil.setMilliseconds(countDate, 0);
        countDate = DateUtil.setSeconds(countDate, 0);
        Date hourCountDate = DateUtil.setMinutes(countDate, 0);

        StringBuilder sb = new StringBuilder();
        sb.append("countData:minute:gate:");
        sb.append(dateStr.substring(0, 11));
        String minueKeyPrefix = sb.toString();
        sb.setLength(0);
        sb.append("countData:hour:gate:");
        sb.append(dateStr.substring(0, 10));
        String hourKeyPrefix = sb.toString();
        sb.setLength(0);
        sb.append("countData:day:gate:");
        sb.append(dayDateStr);
        String dayKeyPrefix = sb.toString();

        Map<String, Object> map = new HashMap<>();
        // Built once, and only createTime is replaced before each of the three putAll calls.
        map.put("gateId", gateId);
        map.put("mallId", channel.getMallId());
        map.put("accountId", channel.getAccountId());
        Date minuteCountDate = DateUtil.setMinutes(countDate,
                DateUtil.getMinute(countDate) / 10 * 10);
        map.put("createTime", minuteCountDate);
        sb.setLength(0);
        sb.append(minueKeyPrefix);
        sb.append(":");
        // The key suffix uses the int value of the id, while the hash field gateId keeps the Long.
        sb.append(gateId.intValue());
        String key = sb.toString();

        BoundHashOperations boundHashOps = redisTemplate.boundHashOps(key);

        if (!redisTemplate.expire(key, 30L, TimeUnit.MINUTES)) {
            synchronized (GATE_MINUTE_SYNC) {   // 监控点分钟级同步锁
                if (!redisTemplate.hasKey(key)) {
                    logger.info("开始加载 <监控点> <分钟级> 客流统计缓存 key:{}", key);
                    loadGateMinuteCountSta(channel.getMallId(), gateId, minuteCountDate, boundHashOps);
                }
            }
        }
        // With the constant 1, the type == 2 branch is never taken. This matches the gate seed
        // queries, which read only innum and outnum.
        incrementValueWithGateType(inNum, outNum, 1, boundHashOps);
        boundHashOps.putAll(map);
        redisTemplate.expire(key, 30L, TimeUnit.MINUTES);
        // 小时级

        sb.setLength(0);
        sb.append(hourKeyPrefix);
        sb.append(":");
        sb.append(gateId.intValue());
        key = sb.toString();
        // The hour start replaces the minute-window time before this hash's putAll; the minute
        // hash has already been written.
        map.put("createTime", hourCountDate);
        boundHashOps = redisTemplate.boundHashOps(key);

        if (!redisTemplate.expire(key, 30L, TimeUnit.MINUTES)) {
            synchronized (GATE_HOUR_SYNC) {   // 监控点小时级同步锁
                if (!redisTemplate.hasKey(key)) {
                    logger.info("开始加载 <监控点> <小时级> 客流统计缓存 key:{}", key);
                    loadGateHourCountSta(channel.getMallId(), gateId, hourCountDate, boundHashOps);
                }
            }
        }
        incrementValueWithGateType(inNum, outNum, 1, boundHashOps);
        boundHashOps.putAll(map);
        redisTemplate.expire(key, 30L, TimeUnit.MINUTES);
        // 天级
        sb.setLength(0);
        sb.append(dayKeyPrefix); //天级
        sb.append(":");
        sb.append(gateId.intValue());
        key = sb.toString();
        Date dayCountDate = DateUtil.parse("yyyyMMdd", dayDateStr);
        map.put("createTime", dayCountDate);

        boundHashOps = redisTemplate.boundHashOps(key);

        // Gate day hashes expire after two hours without events. The next event then reseeds the
        // hash from d_gate_day_count_data before adding its counts.
        if (!redisTemplate.expire(key, 2L, TimeUnit.HOURS)) {
            synchronized (GATE_DAY_SYNC) {   // 监控点天级同步锁
                if (!redisTemplate.hasKey(key)) {
                    logger.info("开始加载 <监控点> <天级> 客流统计缓存 key:{}", key);
                    loadGateDayCountSta(channel.getMallId(), gateId, dayCountDate, boundHashOps);
                }
            }
        }
        incrementValueWithGateType(inNum, outNum, 1, boundHashOps);
        boundHashOps.putAll(map);
        redisTemplate.expire(key, 2L, TimeUnit.HOURS);
    }

    /**
     * Same flow as the zone method, but with no lookup map: every FloorGate in list is processed,
     * and its own floor id and type are used. An empty list writes nothing.
     */
    public void floorCountData2Redis(Channel channel,
                                     List<FloorGate> list,
                                     Date createTime, int inNum, int outNum) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = sdf.format(createTime);
        String dayDateStr = sdf.format(DateUtil.addHours(createTime, mallDayTimeOffset));
        dayDateStr = dayDateStr.substring(0, 8);

        StringBuilder sb = new StringBuilder();
        sb.append("countData:minute:floor:");
        sb.append(dateStr.substring(0, 11));
        String minueKeyPrefix = sb.toString();

        sb.setLength(0);
        sb.append("countData:hour:floor:");
        sb.append(dateStr.substring(0, 10));
        String hourKeyPrefix = sb.toString();

        sb.setLength(0);
        sb.append("countData:day:floor:");
        sb.append(dayDateStr);
        String dayKeyPrefix = sb.toString();

        Map<String, Object> map = new HashMap<>();

        Date countDate = createTime;
        countDate = DateUtil.setMilliseconds(countDate, 0);
        countDate = DateUtil.setSeconds(countDate, 0);
        Date minuteCountDate = DateUtil.setMinutes(countDate,
                DateUtil.getMinute(countDate) / 10 * 10);
        Date hourCountDate = DateUtil.setMinutes(countDate, 0);

        for (FloorGate floorGate : list) {
            map.clear();
            long floorId = floorGate.getFloorId();
            // Passed to incrementValueWithBindType, so floors support straight, swapped and
            // outside routing like zones.
            int type = floorGate.getType();

            map.put("mallId", channel.getMallId());
            map.put("accountId", channel.getAccountId());
            map.put("floorId", floorId);
            map.put("createTime", minuteCountDate);
            sb.setLength(0);
            sb.append(minueKeyPrefix);
            sb.append(":"); //分钟级
            sb.append(floorId);
            String key = sb.toString();
            BoundHashOperations boundHashOps = redisTemplate.boundHashOps(key);

            if (!redisTemplate.expire(key, 30L, TimeUnit.MINUTES)) {
                synchronized (FLOOR_MINUTE_SYNC) {   // 楼层分钟级同步锁
                    if (!redisTemplate.hasKey(key)) {
                        logger.info("开始加载 <楼层> <分钟级> 客流统计缓存 key:{}", key);
                        loadFloorMinuteCountSta(channel.getMallId(), floorId, minuteCountDate, boundHashOps);
                    }
                }
            }
            incrementValueWithBindType(inNum, outNum, type, boundHashOps);
            boundHashOps.putAll(map);
            // Refreshes the TTL even when the increment has just created the key.
            redisTemplate.expire(key, 30L, TimeUnit.MINUTES);

            ////小时级
            map.put("createTime", hourCountDate);
            sb.setLength(0);
            sb.append(hourKeyPrefix);
            sb.append(":"); //楼层小时级
            sb.append(floorId);
            key = sb.toString();
            boundHashOps = redisTemplate.boundHashOps(key);
            if (!redisTemplate.expire(key, 30L, TimeUnit.MINUTES)) {
                synchronized (FLOOR_HOUR_SYNC) {   // 楼层小时级同步锁
                    if (!redisTemplate.hasKey(key)) {
                        logger.info("开始加载 <楼层> <小时级> 客流统计缓存 key:{}", key);
                        loadFloorHourCountSta(channel.getMallId(), floorId, hourCountDate, boundHashOps);
                    }
                }
            }
            incrementValueWithBindType(inNum, outNum, type, boundHashOps);
            boundHashOps.putAll(map);
            redisTemplate.expire(key, 30L, TimeUnit.MINUTES);
            // 天级
            sb.setLength(0);
            sb.append(dayKeyPrefix);
            // Re-parsed on each iteration; the result is the same midnight each time.
            Date dayCountDate = DateUtil.parse("yyyyMMdd", dayDateStr);
            sb.append(":"); //楼层天级
            sb.append(floorId);
            key = sb.toString();
            boundHashOps = redisTemplate.boundHashOps(key);
            map.put("createTime", dayCountDate);
            // Floor day hashes use a two-hour TTL, refreshed on each event.
            if (!redisTemplate.expire(key, 2L, TimeUnit.HOURS)) {
                synchronized (FLOOR_DAY_SYNC) {   // 楼层天级同步锁
                    if (!redisTemplate.hasKey(key)) {
                        logger.info("开始加载 <楼层> <天级> 客流统计缓存 key:{}", key);
                        loadFloorDayCountSta(channel.getMallId(), floorId, dayCountDate, boundHashOps);
                    }
                }
            }
            incrementValueWithBindType(inNum, outNum, type, boundHashOps);
            boundHashOps.putAll(map);
            redisTemplate.expire(key, 2L, TimeUnit.HOURS);
        }
    }

    /**
     * Updates one mall's three hashes. The keys and the mallId field come from the mallId
     * argument; only accountId is taken from channel. gate's type routes the counts: 2 goes to the
     * outside fields, and anything else to innum/outnum. mallId and gate must be non-null.
     */
    public void mallCountData2Redis(Channel channel,
                                    Long mallId,
                                    Gate gate,
                                    Date createTime, int inNum, int outNum) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = sdf.format(createTime);
        String dayDateStr = sdf.format(DateUtil.addHours(createTime, mallDayTimeOffset));
        dayDateStr = dayDateStr.substring(0, 8);

        Date countDate = createTime;
        countDate = DateUtil.setMilliseconds(countDate, 0);
        countDate = DateUtil.setSeconds(countDate, 0);
        Date minuteCountDate = DateUtil.setMinutes(countDate,
                DateUtil.getMinute(countDate) / 10 * 10);
        Date hourCountDate = DateUtil.setMinutes(countDate, 0);

        StringBuilder sb = new StringBuilder();
        sb.append("countData:minute:mall:");
        sb.append(dateStr.substring(0, 11));
        String minueKeyPrefix = sb.toString();
        sb.setLength(0);
        sb.append("countData:hour:mall:");
        sb.append(dateStr.substring(0, 10));
        String hourKeyPrefix = sb.toString();
        sb.setLength(0);
        sb.append("countData:day:mall:");
        sb.append(dayDateStr);
        String dayKeyPrefix = sb.toString();

        Map<String, Object> map = new HashMap<>();
        // The map is built once; createTime is overwritten for each granularity just before that
        // hash's putAll.
        map.put("mallId", mallId);
        map.put("accountId", channel.getAccountId());
        sb.setLength(0);
        sb.append(minueKeyPrefix);
        sb.append(":");
        sb.append(mallId.intValue());
        String key = sb.toString();
        map.put("createTime", minuteCountDate);
        BoundHashOperations boundHashOps = redisTemplate.boundHashOps(key);

        if (!redisTemplate.expire(key, 30L, TimeUnit.MINUTES)) {
            synchronized (MALL_MINUTE_SYNC) {   // 商场分钟级同步锁
                if (!redisTemplate.hasKey(key)) {
                    logger.info("开始加载 <商场> <分钟级> 客流统计缓存 key:{}", key);
                    // The mall seed reads the outside columns as well, so both counter pairs start
                    // from the stored row.
                    loadMallMinuteCountSta(mallId, minuteCountDate, boundHashOps);
                }
            }
        }
        incrementValueWithGateType(inNum, outNum, gate.getType(), boundHashOps);
        boundHashOps.putAll(map);
        redisTemplate.expire(key, 30L, TimeUnit.MINUTES);

        // 小时级
        sb.setLength(0);
        sb.append(hourKeyPrefix);
        sb.append(":");
        sb.append(mallId.intValue());
        key = sb.toString();
        boundHashOps = redisTemplate.boundHashOps(key);

        if (!redisTemplate.expire(key, 30L, TimeUnit.MINUTES)) {
            synchronized (MALL_HOUR_SYNC) {     // 商场小时级同步锁
                if (!redisTemplate.hasKey(key)) {
                    logger.info("开始加载 <商场> <小时级> 客流统计缓存 key:{}", key);
                    loadMallHourCountSta(mallId, hourCountDate, boundHashOps);
                }
            }
        }
        incrementValueWithGateType(inNum, outNum, gate.getType(), boundHashOps);
        // Set only after the seed and increment, but still before putAll, so the hour hash
        // receives the hour start.
        map.put("createTime", hourCountDate);
        boundHashOps.putAll(map);
        redisTemplate.expire(key, 30L, TimeUnit.MINUTES);

        // 天级
        sb.setLength(0);
        sb.append(dayKeyPrefix);

        Date dayCountDate = DateUtil.parse("yyyyMMdd", dayDateStr);
        sb.append(":");
        sb.append(mallId.intValue());
        key = sb.toString();
        boundHashOps = redisTemplate.boundHashOps(key);

        // Mall day hashes use a two-hour TTL, like gates and floors.
        if (!redisTemplate.expire(key, 2L, TimeUnit.HOURS)) {
            synchronized (MALL_DAY_SYNC) {     // 商场天级同步锁
                if (!redisTemplate.hasKey(key)) {
                    logger.info("开始加载 <商场> <天级> 客流统计缓存 key:{}", key);
                    loadMallDayCountSta(mallId, dayCountDate, boundHashOps);
                }
            }
        }
        incrementValueWithGateType(inNum, outNum, gate.getType(), boundHashOps);
        // Replaces the hour start just before the day hash's putAll.
        map.put("createTime", dayCountDate);
        boundHashOps.putAll(map);
        redisTemplate.expire(key, 2L, TimeUnit.HOURS);

    }


    /**
     * 根据监控点type  对客流各种类型 进出人数赋值
     *
     * @param inNum
     * @param outNum
     * @param type          gate的type
     * @param boundHashOps
     */
    private void incrementValueWithGateType(int inNum, int outNum, int type, BoundHashOperations boundHashOps) {
        // Only type 2 selects the outside fields. Any other value, including the constant 1 passed
        // for gates, adds to innum and outnum.
        if (type == 2) {
            boundHashOps.increment("outsideInum", inNum);
            boundHashOps.increment("outsideOutnum", outNum);
        } else {
            boundHashOps.increment("innum", inNum);
            boundHashOps.increment("outnum", outNum);
        }
        // Grows by one per applied event, whichever branch ran. Seeding never touches it, so it
        // counts only the events applied since the hash was created.
        boundHashOps.increment("flagUpdate", 1L);
    }


    /**
     * 根据  zoneGate  floorGate  bindType  对客流各种类型 进出人数赋值
     *
     * @param inNum
     * @param outNum
     * @param bindType      zoneGate  floorGate 中的 bindType
     * @param boundHashOps
     */
    private void incrementValueWithBindType(int inNum, int outNum, int bindType, BoundHashOperations boundHashOps) {
        // Type 1 adds straight through. Type 2 swaps the counts: an event with 5 in and 2 out adds
        // 2 to innum and 5 to outnum. Type 3 goes to the outside fields. Any other value adds no
        // counts but still bumps flagUpdate.
        if (bindType == 3) {
            boundHashOps.increment("outsideInum", inNum);
            boundHashOps.increment("outsideOutnum", outNum);
        } else if (bindType == 1) {
            boundHashOps.increment("innum", inNum);
            boundHashOps.increment("outnum", outNum);
        } else if (bindType == 2) {
            boundHashOps.increment("innum", outNum);
            boundHashOps.increment("outnum", inNum);
        }
        boundHashOps.increment("flagUpdate", 1L);
    }

    /**********************************************************************************************     监控点查询      ****************************************************************************************/
    private void loadGateDayCountSta(Long mallId,
                                     Long gateId,
                                     Date counttime, BoundHashOperations boundHashOps) {
        // Day rows are matched on countdate alone, bound to the shifted-day midnight. LIMIT 1
        // means the handler runs at most once; when no row matches, nothing is written.
        jdbcTemplate.query("SELECT innum,outnum " +
                        " FROM d_gate_day_count_data WHERE mall_id= ? AND gate_id = ? AND countdate = ?  LIMIT 1",
                new Object[]{mallId, gateId, counttime}, getRowCallbackHandler(boundHashOps));
    }


    private void loadGateHourCountSta(Long mallId,
                                      Long gateId,
                                      Date counttime, BoundHashOperations boundHashOps) {
        // The same hour-start Date binds both the countdate and counttime placeholders. The
        // argument order must follow the placeholder order.
        jdbcTemplate.query("SELECT innum,outnum " +
                        " FROM d_gate_hour_count_data WHERE mall_id= ? AND gate_id = ? AND countdate = ? AND counttime = ?  LIMIT 1",
                new Object[]{mallId, gateId, counttime, counttime}, getRowCallbackHandler(boundHashOps));
    }

    private void loadGateMinuteCountSta(Long mallId,
                                        Long gateId,
                                        Date counttime, BoundHashOperations boundHashOps) {
        // counttime here is the ten-minute window start, bound to both countdate and counttime.
        jdbcTemplate.query("SELECT innum,outnum " +
                        " FROM d_gate_minute_count_data WHERE mall_id= ? AND gate_id = ? AND countdate = ? AND counttime = ? LIMIT 1",
                new Object[]{mallId, gateId, counttime, counttime}, getRowCallbackHandler(boundHashOps));
    }



    /**********************************************************************************************     楼层查询      ****************************************************************************************/
    private void loadFloorDayCountSta(Long mallId,
                                      Long floorId,
                                      Date counttime, BoundHashOperations boundHashOps) {
        // Same shape as the gate day query, keyed by floor_id.
        jdbcTemplate.query("SELECT innum,outnum " +
                        " FROM d_floor_day_count_data WHERE mall_id= ? AND floor_id = ? AND countdate = ?  LIMIT 1",
                new Object[]{mallId, floorId, counttime}, getRowCallbackHandler(boundHashOps));
    }

    private void loadFloorHourCountSta(Long mallId,
                                       Long floorId,
                                       Date counttime, BoundHashOperations boundHashOps) {
        // The hour-start value is bound twice, once for countdate and once for counttime.
        jdbcTemplate.query("SELECT innum,outnum " +
                        " FROM d_floor_hour_count_data WHERE mall_id= ? AND floor_id = ? AND countdate = ? AND counttime = ?  LIMIT 1",
                new Object[]{mallId, floorId, counttime, counttime}, getRowCallbackHandler(boundHashOps));
    }

    private void loadFloorMinuteCountSta(Long mallId,
                                         Long floorId,
                                         Date counttime, BoundHashOperations boundHashOps) {
        // Floors are seeded with only innum and outnum. Outside fields added by type-3 floor
        // bindings start from zero in a new hash.
        jdbcTemplate.query("SELECT innum,outnum " +
                        " FROM d_floor_minute_count_data WHERE mall_id= ? AND floor_id = ? AND countdate = ? AND counttime = ? LIMIT 1",
                new Object[]{mallId, floorId, counttime, counttime}, getRowCallbackHandler(boundHashOps));
    }


    /**********************************************************************************************     区域查询      ****************************************************************************************/

    private void loadZoneDayCountSta(Long mallId,
                                     Long zoneId,
                                     Date counttime, BoundHashOperations boundHashOps) {
        // Zone rows include outside columns, so the outside-aware handler seeds all four counters.
        jdbcTemplate.query("SELECT innum,outnum,outside_innum,outside_outnum " +
                        " FROM d_zone_day_count_data WHERE mall_id= ? AND zone_id = ? AND countdate = ?   LIMIT 1",
                new Object[]{mallId, zoneId, counttime}, getRowCallbackHandlerWithOutside(boundHashOps));
    }

    private void loadZoneHourCountSta(Long mallId,
                                      Long zoneId,
                                      Date counttime, BoundHashOperations boundHashOps) {
        // The hour-start value is bound to both countdate and counttime.
        jdbcTemplate.query("SELECT innum,outnum,outside_innum,outside_outnum " +
                        " FROM d_zone_hour_count_data WHERE mall_id= ? AND zone_id = ? AND countdate = ? AND counttime = ?  LIMIT 1",
                new Object[]{mallId, zoneId, counttime, counttime}, getRowCallbackHandlerWithOutside(boundHashOps));
    }

    private void loadZoneMinuteCountSta(Long mallId,
                                        Long zoneId,
                                        Date counttime, BoundHashOperations boundHashOps) {
        // The ten-minute window start is bound to both countdate and counttime.
        jdbcTemplate.query("SELECT innum,outnum,outside_innum,outside_outnum " +
                        " FROM d_zone_minute_count_data WHERE mall_id= ? AND zone_id = ? AND countdate = ? AND counttime = ? LIMIT 1",
                new Object[]{mallId, zoneId, counttime, counttime}, getRowCallbackHandlerWithOutside(boundHashOps));
    }



    /**********************************************************************************************     商场查询      ****************************************************************************************/

    private void loadMallDayCountSta(Long mallId,
                                     Date counttime, BoundHashOperations boundHashOps) {
        // Mall rows need no entity id beyond mall_id; countdate is the shifted-day midnight.
        jdbcTemplate.query("SELECT innum,outnum,outside_innum,outside_outnum " +
                        " FROM d_mall_day_count_data WHERE mall_id= ?  AND countdate = ? LIMIT 1",
                new Object[]{mallId, counttime}, getRowCallbackHandlerWithOutside(boundHashOps));
    }

    private void loadMallHourCountSta(Long mallId,
                                      Date counttime, BoundHashOperations boundHashOps) {
        // The hour-start value is bound to both countdate and counttime.
        jdbcTemplate.query("SELECT innum,outnum,outside_innum,outside_outnum " +
                        " FROM d_mall_hour_count_data WHERE mall_id= ?  AND countdate = ? AND counttime = ?  LIMIT 1",
                new Object[]{mallId, counttime, counttime}, getRowCallbackHandlerWithOutside(boundHashOps));
    }

    private void loadMallMinuteCountSta(Long mallId,
                                        Date counttime, BoundHashOperations boundHashOps) {
        // The ten-minute window start is bound to both countdate and counttime.
        jdbcTemplate.query("SELECT innum,outnum,outside_innum,outside_outnum " +
                        " FROM d_mall_minute_count_data WHERE mall_id= ?  AND countdate = ? AND counttime = ? LIMIT 1",
                new Object[]{mallId, counttime, counttime}, getRowCallbackHandlerWithOutside(boundHashOps));
    }

    /**
     * Adds the stored values with increment rather than put. Because it runs only while the key is
     * absent, the result equals the row's values. JDBC getLong returns 0 for SQL NULL, so null
     * columns seed zero.
     */
    private RowCallbackHandler getRowCallbackHandlerWithOutside(BoundHashOperations boundHashOps) {
        return rs -> {
            boundHashOps.increment("innum", rs.getLong("innum"));
            boundHashOps.increment("outnum", rs.getLong("outnum"));
            boundHashOps.increment("outsideInum", rs.getLong("outside_innum"));
            boundHashOps.increment("outsideOutnum", rs.getLong("outside_outnum"));
        };
    }

    /**
     * Seeds only the two plain counters, for the gate and floor tables that are queried without
     * outside columns.
     */
    private RowCallbackHandler getRowCallbackHandler(BoundHashOperations boundHashOps) {
        return rs -> {
            boundHashOps.increment("innum", rs.getLong("innum"));
            boundHashOps.increment("outnum", rs.getLong("outnum"));
        };
    }
}
