/*
 * Keeps nine lookup maps built from DAO rows in a two-level cache: an in-memory copy held in
 * static maps, in front of a map stored through RedisUtil, in front of the database. Each public
 * getter follows the same path. If its local copy is missing or older than defaultExpireTime
 * seconds, it takes its own lock and checks again. It then reads the RedisUtil map, rebuilds it
 * from its DAO when that map is null or empty, and stores the result locally with a new timestamp.
 * ORG_CACHE_MAP and CREATE_TIME_MAP are shared by all getters, keyed by the same string used as
 * the RedisUtil key, and no call order is required.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.dao.ChannelDao;
import com.ralsatra.keliu.dao.DataDicDao;
import com.ralsatra.keliu.dao.FloorDao;
import com.ralsatra.keliu.dao.FloorGateDao;
import com.ralsatra.keliu.dao.GateDao;
import com.ralsatra.keliu.dao.MallDao;
import com.ralsatra.keliu.dao.ZoneDao;
import com.ralsatra.keliu.dao.ZoneGateDao;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.DataDic;
import com.ralsatra.keliu.model.Floor;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.Mall;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneGate;
import com.ralsatra.keliu.redis.RedisUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgCacheService {
    @Autowired
    private GateDao gateDao;
    @Autowired
    private ChannelDao channelDao;
    @Autowired
    private ZoneGateDao zoneGateDao;
    @Autowired
    private FloorGateDao floorGateDao;
    @Autowired
    private ZoneDao zoneDao;
    @Autowired
    private MallDao mallDao;
    @Autowired
    private FloorDao floorDao;
    @Autowired
    private DataDicDao dataDicDao;

    /**
     * Holds the in-memory copy of each cached map under its key. It is static, so every instance
     * of the service reads and writes the same entries; the synchronized wrapper makes each single
     * get or put atomic.
     */
    private final static Map<String, Map> ORG_CACHE_MAP = Collections.synchronizedMap(new HashMap<>(8));
    /**
     * Holds the System.currentTimeMillis() value at which each key in ORG_CACHE_MAP was last
     * refreshed; a key missing here means that map has never loaded successfully.
     */
    private final static Map<String, Long> CREATE_TIME_MAP = Collections.synchronizedMap(new HashMap<>(8));
    /**
     * There is one lock per cached key, so a slow reload of one map never blocks readers or
     * reloads of another. These locks are instance fields, while the two maps above are static.
     */
    private final Object channel_lock = new Object();
    private final Object zone_lock = new Object();
    private final Object gate_lock = new Object();
    private final Object floor_lock = new Object();
    private final Object mall_lock = new Object();
    private final Object gate_mall_lock = new Object();
    private final Object gate_zone_lock = new Object();
    private final Object gate_floor_lock = new Object();
    private final Object data_dic_lock = new Object();

    /**
     * Expiry in seconds, used both for the local freshness check in isExpire and as the value
     * passed to RedisUtil.setExpireTime.
     */
    private long defaultExpireTime = 600;

    private Logger logger = LoggerFactory.getLogger(OrgCacheService.class);


    /**
     * Returns channels keyed by the string form of their serial number. When two channels share a
     * serial number, the one read later replaces the earlier in the HashMap.
     */
    public Map getChannelMap() {
        // This fast path reads the timestamp without the lock, so callers holding a fresh copy
        // never contend on channel_lock.
        Long createTime = CREATE_TIME_MAP.get("channelMap");
        if (createTime == null || isExpire(createTime)) {
            synchronized (channel_lock) {
                // Double check: another thread may have refreshed the map while this one waited
                // for the lock, and re-reading here stops both from reloading.
                createTime = CREATE_TIME_MAP.get("channelMap");
                if (createTime == null || isExpire(createTime)) {
                    Map result = RedisUtil.getMap("channelMap");
                    // An empty RedisUtil map counts as a miss, just like a null one. If the table
                    // itself is empty, the empty result is written back and reloaded from the
                    // database on every refresh.
                    if (result == null || result.isEmpty()) {
                        List<Channel> channels = channelDao.selectAll();
                        result = new HashMap();
                        for (Channel channel : channels) {
                            result.put(String.valueOf(channel.getSerialnum()), channel);
                        }
                        // The rebuilt map is written back before the expiry is set, so the next
                        // refresh on any instance can use it instead of the database.
                        RedisUtil.addMap("channelMap", result);
                        RedisUtil.setExpireTime("channelMap", defaultExpireTime);
                    } else {
                        // redis key without expiry (-1): set the default expiry again
                        if (RedisUtil.getExpireTime("channelMap") == -1) {
                            RedisUtil.setExpireTime("channelMap", defaultExpireTime);
                        }
                    }
                    // The map is stored before the timestamp. Any caller that sees the new
                    // timestamp on the fast path therefore also finds the map in ORG_CACHE_MAP.
                    ORG_CACHE_MAP.put("channelMap", result);
                    CREATE_TIME_MAP.put("channelMap", System.currentTimeMillis());
                }
            }

        }
        // This point is reached both after a refresh and on the fast path, so the value always
        // comes from the shared local cache.
        Map result = ORG_CACHE_MAP.get("channelMap");
        // If nothing is cached, a new empty map is returned rather than null. That map is not
        // stored, so anything a caller puts into it is lost.
        if (result == null) {
            result = new HashMap();
        }
        return result;
    }

    /**
     * Returns zones keyed by the string form of their id and follows the same refresh path as
     * getChannelMap, under zone_lock.
     */
    public Map<String, Zone> getZoneMap() {
        Long createTime = CREATE_TIME_MAP.get("zoneMap");
        if (createTime == null || isExpire(createTime)) {
            synchronized (zone_lock) {
                createTime = CREATE_TIME_MAP.get("zoneMap");
                if (createTime == null || isExpire(createTime)) {
                    Map result = RedisUtil.getMap("zoneMap");
                    if (result == null || result.isEmpty()) {
                        logger.info("");
                        List<Zone> zones = zoneDao.selectAll();
                        result = new HashMap();
                        for (Zone zone : zones) {
                            result.put(String.valueOf(zone.getId()), zone);
                        }
                        RedisUtil.addMap("zoneMap", result);
                        RedisUtil.setExpireTime("zoneMap", defaultExpireTime);
                    } else {
                        // A RedisUtil map found without an expiry gets one here. Without it, the
                        // map would never expire and the database would not be read again.
                        if (RedisUtil.getExpireTime("zoneMap") == -1) {
                            logger.debug("数据的过期时间为{},重新设置过期时间", RedisUtil.getExpireTime("zoneMap"));
                            RedisUtil.setExpireTime("zoneMap", defaultExpireTime);
                        }
                    }
                    ORG_CACHE_MAP.put("zoneMap", result);
                    CREATE_TIME_MAP.put("zoneMap", System.currentTimeMillis());
                }
            }
        }
        Map result = ORG_CACHE_MAP.get("zoneMap");
        if (result == null) {
            result = new HashMap();
        }
        return result;
    }

    /**
     * Returns every gate keyed by the string form of its id, refreshed under gate_lock.
     */
    public Map<String, Gate> getGateMap() {
        logger.debug("开始获取gateMap");
        Long createTime = CREATE_TIME_MAP.get("gateMap");
        if (createTime == null || isExpire(createTime)) {
            synchronized (gate_lock) {
                createTime = CREATE_TIME_MAP.get("gateMap");
                if (createTime == null || isExpire(createTime)) {
                    Map result = RedisUtil.getMap("gateMap");
                    if (result == null || result.isEmpty()) {
                        List<Gate> gates = gateDao.selectAll();
                        result = new HashMap();
                        for (Gate gate : gates) {
                            result.put(String.valueOf(gate.getId()), gate);
                        }
                        RedisUtil.addMap("gateMap", result);
                        RedisUtil.setExpireTime("gateMap", defaultExpireTime);
                    } else {
                        if (RedisUtil.getExpireTime("gateMap") == -1) {
                            RedisUtil.setExpireTime("gateMap", defaultExpireTime);
                        }
                    }
                    ORG_CACHE_MAP.put("gateMap", result);
                    CREATE_TIME_MAP.put("gateMap", System.currentTimeMillis());
                }
            }
        }
        Map result = ORG_CACHE_MAP.get("gateMap");
        if (result == null) {
            result = new HashMap();
        }
        return result;
    }

    /**
     * Returns floors keyed by the string form of their id, refreshed under floor_lock.
     */
    public Map<String, Floor> getFloorMap() {
        logger.debug("开始获取floorMap");
        Long createTime = CREATE_TIME_MAP.get("floorMap");
        if (createTime == null || isExpire(createTime)) {
            synchronized (floor_lock) {
                createTime = CREATE_TIME_MAP.get("floorMap");
                if (createTime == null || isExpire(createTime)) {
                    Map result = RedisUtil.getMap("floorMap");
                    if (result == null || result.isEmpty()) {
                        logger.info("");
                        List<Floor> floors = floorDao.selectAll();
                        result = new HashMap();
                        for (Floor floor : floors) {
                            result.put(String.valueOf(floor.getId()), floor);
                        }
                        RedisUtil.addMap("floorMap", result);
                        RedisUtil.setExpireTime("floorMap", defaultExpireTime);
                    } else {
                        if (RedisUtil.getExpireTime("floorMap") == -1) {
                            RedisUtil.setExpireTime("floorMap", defaultExpireTime);
                        }
                    }
                    ORG_CACHE_MAP.put("floorMap", result);
                    CREATE_TIME_MAP.put("floorMap", System.currentTimeMillis());
                }
            }
        }
        Map result = ORG_CACHE_MAP.get("floorMap");
        if (result == null) {
            result = new HashMap();
        }
        return result;
    }

    /**
     * Reads the same gate rows as getGateMap but caches them under its own key and lock. Each
     * entry maps a gate id string to that gate's mall id.
     */
    public Map getGate2MallMap() {
        logger.debug("开始获取gate2mallMap");
        Long createTime = CREATE_TIME_MAP.get("gate2MallMap");
        if (createTime == null || isExpire(createTime)) {
            synchronized (gate_mall_lock) {
                createTime = CREATE_TIME_MAP.get("gate2MallMap");
                if (createTime == null || isExpire(createTime)) {
                    Map result = RedisUtil.getMap("gate2MallMap");
                    if (result == null || result.isEmpty()) {
                        logger.info("");
                        List<Gate> gates = gateDao.selectAll();
                        result = new HashMap();
                        for (Gate gate : gates) {
                            // Only gates whose isMallGate() is true get an entry, so looking up
                            // any other gate id in this map returns null.
                            if (gate.isMallGate()) {
                                result.put(String.valueOf(gate.getId()), gate.getMallId());
                            }
                        }
                        RedisUtil.addMap("gate2MallMap", result);
                        RedisUtil.setExpireTime("gate2MallMap", defaultExpireTime);
                    } else {
                        if (RedisUtil.getExpireTime("gate2MallMap") == -1) {
                            RedisUtil.setExpireTime("gate2MallMap", defaultExpireTime);
                        }
                    }
                    ORG_CACHE_MAP.put("gate2MallMap", result);
                    CREATE_TIME_MAP.put("gate2MallMap", System.currentTimeMillis());
                }
            }
        }
        Map result = ORG_CACHE_MAP.get("gate2MallMap");
        if (result == null) {
            result = new HashMap();
        }
        return result;
    }

    /**
     * Groups zone-gate link rows by gate id, because one gate can belong to several zones. For
     * example, rows (gate 5, zone 1) and (gate 5, zone 2) give the entry "5" -> [row1, row2], with
     * rows in the order the DAO returned them.
     */
    public Map getGate2ZoneMap() {
        logger.debug("开始获取gate2zoneMap");
        Long createTime = CREATE_TIME_MAP.get("gate2ZoneMap");
        if (createTime == null || isExpire(createTime)) {
            synchronized (gate_zone_lock) {
                createTime = CREATE_TIME_MAP.get("gate2ZoneMap");
                if (createTime == null || isExpire(createTime)) {
                    Map result = RedisUtil.getMap("gate2ZoneMap");
                    if (result == null || result.isEmpty()) {
                        // This map is created before the DAO call because the loop below reads
                        // from it to find each gate's existing list.
                        result = new HashMap();
                        logger.info("从数据库中加载Gate2Zone数据");
                        List<ZoneGate> zoneGates = zoneGateDao.selectAll();
                        for (ZoneGate zoneGate : zoneGates) {
                            long gateId = zoneGate.getGateId();
                            // The first row for a gate creates that gate's list and puts it into
                            // the map; later rows for the same gate append to the same list.
                            List gate2Zones = (List) result.get(String.valueOf(gateId));
                            if (gate2Zones == null) {
                                gate2Zones = new ArrayList();
                                result.put(String.valueOf(gateId), gate2Zones);
                            }
                            gate2Zones.add(zoneGate);
                        }
                        RedisUtil.addMap("gate2ZoneMap", result);
                        RedisUtil.setExpireTime("gate2ZoneMap", defaultExpireTime);
                    } else {
                        if (RedisUtil.getExpireTime("gate2ZoneMap") == -1) {
                            RedisUtil.setExpireTime("gate2ZoneMap", defaultExpireTime);
                        }
                    }
                    ORG_CACHE_MAP.put("gate2ZoneMap", result);
                    CREATE_TIME_MAP.put("gate2ZoneMap", System.currentTimeMillis());
                }
            }
        }
        Map result = ORG_CACHE_MAP.get("gate2ZoneMap");
        if (result == null) {
            result = new HashMap();
        }
        return result;
    }

    /**
     * Groups floor-gate link rows by gate id in the same way getGate2ZoneMap does, so each value
     * is a list of FloorGate rows for one gate.
     */
    public Map getGate2FloorMap() {
        logger.debug("开始获取gate2floorMap");
        Long createTime = CREATE_TIME_MAP.get("gate2FloorMap");
        if (createTime == null || isExpire(createTime)) {
            synchronized (gate_floor_lock) {
                createTime = CREATE_TIME_MAP.get("gate2FloorMap");
                if (createTime == null || isExpire(createTime)) {
                    Map result = RedisUtil.getMap("gate2FloorMap");
                    if (result == null || result.isEmpty()) {
                        logger.info("从数据库中加载Gate2Floor数据");
                        List<FloorGate> floorGates = floorGateDao.selectAll();
                        result = new HashMap();
                        for (FloorGate floorGate : floorGates) {
                            long gateId = floorGate.getGateId();
                            List floors = (List) result.get(String.valueOf(gateId));
                            if (floors == null) {
                                floors = new ArrayList();
                                result.put(String.valueOf(gateId), floors);
                            }
                            floors.add(floorGate);
                        }
                        RedisUtil.addMap("gate2FloorMap", result);
                        RedisUtil.setExpireTime("gate2FloorMap", defaultExpireTime);
                    } else {
                        if (RedisUtil.getExpireTime("gate2FloorMap") == -1) {
                            RedisUtil.setExpireTime("gate2FloorMap", defaultExpireTime);
                        }
                    }
                    ORG_CACHE_MAP.put("gate2FloorMap", result);
                    CREATE_TIME_MAP.put("gate2FloorMap", System.currentTimeMillis());
                }
            }
        }
        Map result = ORG_CACHE_MAP.get("gate2FloorMap");
        if (result == null) {
            result = new HashMap();
        }
        return result;
    }

    /**
     * Returns malls keyed by the string form of their id, refreshed under mall_lock.
     */
    public Map getMallMap() {
        logger.debug("开始获取 mall map");
        Long createTime = CREATE_TIME_MAP.get("mallMap");
        if (createTime == null || isExpire(createTime)) {
            synchronized (mall_lock) {
                createTime = CREATE_TIME_MAP.get("mallMap");
                if (createTime == null || isExpire(createTime)) {
                    Map result = RedisUtil.getMap("mallMap");
                    if (result == null || result.isEmpty()) {
                        logger.info("从数据库中加载Mall数据");
                        List<Mall> malls = mallDao.selectAll();
                        // Collectors.toMap throws IllegalStateException if two malls share an id.
                        // In that case nothing is written to RedisUtil or the local cache, no
                        // timestamp is recorded, and the next call tries the database again.
                        result = malls.stream().collect(Collectors.toMap(mall -> String.valueOf(mall.getId()), mall -> mall));
                        RedisUtil.addMap("mallMap", result);
                        RedisUtil.setExpireTime("mallMap", defaultExpireTime);
                    } else {
                        if (RedisUtil.getExpireTime("mallMap") == -1) {
                            RedisUtil.setExpireTime("mallMap", defaultExpireTime);
                        }
                    }
                    ORG_CACHE_MAP.put("mallMap", result);
                    CREATE_TIME_MAP.put("mallMap", System.currentTimeMillis());
                }
            }
        }
        Map result = ORG_CACHE_MAP.get("mallMap");
        if (result == null) {
            result = new HashMap();
        }
        return result;
    }

    /**
     * Returns dictionary rows keyed by the string form of their id, refreshed under data_dic_lock.
     */
    public Map getDataDicMap() {
        logger.debug("开始获取 dataDic map");
        Long createTime = CREATE_TIME_MAP.get("dataDicMap");
        if (createTime == null || isExpire(createTime)) {
            synchronized (data_dic_lock) {
                createTime = CREATE_TIME_MAP.get("dataDicMap");
                if (createTime == null || isExpire(createTime)) {
                    Map result = RedisUtil.getMap("dataDicMap");
                    if (result == null || result.isEmpty()) {
                        logger.info("从数据库中加载dataDic数据");
                        List<DataDic> dataDics = dataDicDao.selectAll();
                        // The key function also logs each row through toString at info level, once
                        // per row on every database reload. As with mallMap, duplicate ids make
                        // toMap throw before anything is cached.
                        result = dataDics.stream().collect(Collectors.toMap(dataDic -> {
                            logger.info(dataDic.toString());
                            return String.valueOf(dataDic.getId());
                        }, dataDic -> dataDic));
                        RedisUtil.addMap("dataDicMap", result);
                        RedisUtil.setExpireTime("dataDicMap", defaultExpireTime);
                    } else {
                        if (RedisUtil.getExpireTime("dataDicMap") == -1) {
                            RedisUtil.setExpireTime("dataDicMap", defaultExpireTime);
                        }
                    }
                    ORG_CACHE_MAP.put("dataDicMap", result);
                    CREATE_TIME_MAP.put("dataDicMap", System.currentTimeMillis());
                }
            }
        }
        Map result = ORG_CACHE_MAP.get("dataDicMap");
        if (result == null) {
            result = new HashMap();
        }
        return result;
    }

    /**
     * Decides whether a local copy is stale by comparing its age in milliseconds against
     * defaultExpireTime converted from seconds.
     */
    private boolean isExpire(Long cacheTime) {
        // With 600 seconds the limit is 600000 ms. A copy stamped at 1000000 is still fresh at
        // 1600000, because a difference of exactly 600000 is not greater than the limit, and it
        // becomes stale at 1600001.
        return System.currentTimeMillis() - cacheTime > TimeUnit.SECONDS.toMillis(defaultExpireTime);
    }

}
