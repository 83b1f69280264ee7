/*
 * Folds face-recognition records into per-day Redis tallies at four levels: gate, mall, floor and
 * zone. open and update copy organisation lookup maps from OrgCacheService into the step's
 * ExecutionContext, which is kept per thread. write reads these maps to resolve each record's
 * channel to a gate, and then the gate to its mall, floors and zones. For each level, a Redis hash
 * holds the day's counters and a Redis set holds the day's person IDs; when either key is absent,
 * it is first seeded from the database, so new counts add onto totals already stored there. A
 * person seen again at the same level on the same day is not counted twice.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneGate;
import com.ralsatra.keliu.service.OrgCacheService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamWriter;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Component;

/**
 * 人脸识别数据集合到Redis
 */
@Component("faceRecordDataSta2RedisWriter")
public class FaceRecordDataSta2RedisWriter implements ItemStreamWriter<FaceRecognition> {

    private final Logger logger = LoggerFactory.getLogger(FaceRecordDataSta2RedisWriter.class);

    /**
     * There is one monitor per level. Each guards the check-then-load of that level's hash and
     * person set, so that two threads in this JVM do not both seed the same key from the database
     * and double its counters. Being static, the monitors are shared by every instance and
     * serialize loads for all keys of a level, not just for the same key.
     */
    private static final Object GATE_SYNC = new Object();
    private static final Object MALL_SYNC = new Object();
    private static final Object FLOOR_SYNC = new Object();
    private static final Object ZONE_SYNC = new Object();

    @Resource
    private JdbcTemplate jdbcTemplate;
    @Resource
    private RedisTemplate redisTemplate;

    @Resource
    private OrgCacheService orgCacheService;

    /**
     * Holds the ExecutionContext passed to open or update for the calling thread. write and close
     * read it back from here, so open must run on a thread before write or close use it there.
     */
    private ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        // The context is stored before the refresh because updateExecutionContext reads it only
        // from the ThreadLocal.
        executionContextThreadLocal.set(executionContext);
        updateExecutionContext();
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        // Spring Batch calls this at each commit point, so the maps are re-read from
        // OrgCacheService and later chunks see the current organisation data.
        executionContextThreadLocal.set(executionContext);
        updateExecutionContext();
    }

    /**
     * Copies five lookups into the context under fixed names that write casts back. channelMap is
     * looked up by channel serial number; gate2ZoneMap, gate2FloorMap and gate2MallMap are looked
     * up by the gate ID as a string; and zoneMap is looked up by the zone ID as a string.
     */
    private void updateExecutionContext(){
        ExecutionContext executionContext = executionContextThreadLocal.get();
        Map<String,Object> channelMap = orgCacheService.getChannelMap();
        executionContext.put("channelMap",channelMap);
        Map<String,Object> gate2ZoneMap = orgCacheService.getGate2ZoneMap();
        executionContext.put("gate2ZoneMap",gate2ZoneMap);
        Map<String,Object> gate2FloorMap = orgCacheService.getGate2FloorMap();
        executionContext.put("gate2FloorMap",gate2FloorMap);
        Map<String,Object> gate2MallMap = orgCacheService.getGate2MallMap();
        executionContext.put("gate2MallMap",gate2MallMap);
        Map<String,Zone> zoneMap = orgCacheService.getZoneMap();
        executionContext.put("zoneMap",zoneMap);
    }

    @Override
    public void close() throws ItemStreamException {
        // Drops the five entries put by updateExecutionContext, then clears this thread's slot so
        // a later open on the thread starts fresh.
        ExecutionContext executionContext = executionContextThreadLocal.get();
        executionContext.remove("channelMap");
        executionContext.remove("gate2ZoneMap");
        executionContext.remove("gate2FloorMap");
        executionContext.remove("gate2MallMap");
        executionContext.remove("zoneMap");
        executionContextThreadLocal.remove();
    }

    @Override
    public void write(List<? extends FaceRecognition> items) throws Exception {
        // For each record, write resolves channel to gate and then updates the gate hash. It
        // updates the mall hash when the gate maps to a mall and the direction is 1, and it
        // updates each floor and zone linked to the gate with type 1. Records whose channel is
        // unknown or not bound to a gate are logged and skipped.
        ExecutionContext executionContext = executionContextThreadLocal.get();
        Map<String,Channel> channelMap =(Map<String,Channel>) executionContext.get("channelMap");
        // The formatter is created per call and used only within it, because SimpleDateFormat is
        // not thread-safe; the yyyyMMdd string becomes the day segment of every key.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        for(FaceRecognition item : items){
            Channel channel = channelMap.get(item.getChannelSerialnum());
            if (channel == null) {
                logger.warn("设备{}不存在", item.getChannelSerialnum());
                continue;
            }
            Long gateId = channel.getGateId();
            if (gateId == null) {
                logger.warn("设备{}没有绑定监控点", item.getChannelSerialnum());
                continue;
            }
            String dateStr = sdf.format(item.getCountdate());
            Map<String,List<ZoneGate>> gate2ZoneMap =(Map<String,List<ZoneGate>>) executionContext.get("gate2ZoneMap");
            Map<String,Zone> zoneMap =(Map<String,Zone>) executionContext.get("zoneMap");
            Map<String,Long> gate2MallMap =(Map<String,Long>) executionContext.get("gate2MallMap");
            // The mall used for keys comes from the gate mapping. The record's own mallId only
            // goes into the hash fields below, so a record that carries a mallId but has an
            // unmapped gate still skips mall counting.
            Long mallId = gate2MallMap.get(String.valueOf(channel.getGateId()));
            // These descriptive fields are written into every hash this record touches after its
            // counters change. floorId is set per floor link, and zoneId and floorId are set per
            // zone, before the matching putAll.
            Map<String, Object> map = new HashMap<>();
            if (item.getMallId() != null) {
                map.put("mallId", item.getMallId());
            } else {
                logger.debug("{}无法从处理后的组织机构中获取到MallId,改为从Gate中获取",item.getChannelSerialnum());
                map.put("mallId", mallId);
            }
            map.put("accountId", item.getAccountId());
            map.put("countDate", item.getCountdate());
            map.put("gateId", gateId);
            // 监控点 统计数据
            StringBuilder sb = new StringBuilder();
            // Builds the gate key; for example, gateId 7 gives faceSta:day:gate:<yyyyMMdd>:7. The
            // same builder is reset and reused for the mall, floor and zone keys.
            sb.append("faceSta:")
                    .append("day:")
                    .append("gate:")
                    .append(dateStr)
                    .append(":")
                    .append(gateId);
            String faceStaKey = sb.toString();
            BoundHashOperations boundHashOps = redisTemplate.boundHashOps(faceStaKey);
            // expire returns false when the key does not exist, so it doubles as an existence
            // check that also refreshes the two-day TTL of a live key. The lock is taken only on a
            // miss, and hasKey is checked again inside it because another thread may have seeded
            // the key while this one waited.
            if (!redisTemplate.expire(faceStaKey, 2, TimeUnit.DAYS)) {//缓存没有 重新加载DB 数据 到 REDIS
                synchronized (GATE_SYNC) {
                    if (!redisTemplate.hasKey(faceStaKey)) {
                        logger.debug("开始加载 <监控点> <天级> 统计缓存 key:{}", faceStaKey);
                        // The loaded hash gets its TTL from the expire after putAll below, since
                        // the loader sets none.
                        loadGateDayFaceSta(gateId, item.getCountdate(), boundHashOps);
                    }
                }

            }
            // 同一天内再次碰到 人员ID 识别为 重复数据 不再统计
            StringBuilder personSb = new StringBuilder();
            // This set holds person IDs already counted at this gate today. It is seeded from the
            // database before isRepeatPersonUnid; otherwise people recorded in earlier runs would
            // look new and be counted again.
            personSb.append("newOrRegularPersonUnid:")
                    .append("day:")
                    .append("gate:")
                    .append(dateStr)
                    .append(":")
                    .append(gateId);
            String personUnidKey = personSb.toString();
            if (!redisTemplate.expire(personUnidKey, 2, TimeUnit.DAYS)) {//缓存没有 重新加载DB 数据 到 REDIS
                synchronized (GATE_SYNC) {
                    if (!redisTemplate.hasKey(personUnidKey)) {
                        logger.debug("开始加载 <监控点> <天级> personUnid缓存 key:{}", personUnidKey);
                        loadGateDayPersonUnid(personUnidKey, gateId, item.getCountdate());
                    }
                }

            }
            // The repeat check adds the person to the set whether or not the record is then
            // counted, so a person first seen with personType 1 stays in the set and is not
            // counted at this level later that day.
            incrementValue(boundHashOps, item, isRepeatPersonUnid(personSb.toString(), item.getPersonUnid()));
            boundHashOps.putAll(map);
            // The expire is repeated after putAll so that a hash created here, after a miss with
            // no stored database row, still receives the two-day TTL.
            redisTemplate.expire(faceStaKey, 2, TimeUnit.DAYS);

            //统计商场级
            if (mallId != null && item.getDirection().shortValue() == 1) {
                sb.setLength(0);
                sb.append("faceSta:")
                        .append("day:")
                        .append("mall:")
                        .append(dateStr)
                        .append(":")
                        .append(mallId);
                faceStaKey = sb.toString();
                boundHashOps = redisTemplate.boundHashOps(faceStaKey);
                if (!redisTemplate.expire(faceStaKey, 2, TimeUnit.DAYS)) {//缓存没有 重新加载DB 数据 到 REDIS
                    // The mall level uses its own monitor, so mall loads do not wait on gate
                    // loads.
                    synchronized (MALL_SYNC) {
                        if (!redisTemplate.hasKey(faceStaKey)) {
                            logger.debug("开始加载 <商场> <天级> 统计缓存 key:{}", faceStaKey);
                            loadMallDayFaceSta(mallId, item.getCountdate(), boundHashOps);
                        }
                    }

                }
                personSb.setLength(0);
                personSb.append("newOrRegularPersonUnid:")
                        .append("day:")
                        .append("mall:")
                        .append(dateStr)
                        .append(":")
                        .append(mallId);
                personUnidKey = personSb.toString();
                if (!redisTemplate.expire(personUnidKey, 2, TimeUnit.DAYS)) {//缓存没有 重新加载DB 数据 到 REDIS
                    synchronized (MALL_SYNC) {
                        if (!redisTemplate.hasKey(personUnidKey)) {
                            logger.debug("开始加载 <商场> <天级> personUnid缓存 key:{}", personUnidKey);
                            loadMallDayPersonUnid(personUnidKey, mallId, item.getCountdate());
                        }
                    }

                }
                incrementValue(boundHashOps, item, isRepeatPersonUnid(personSb.toString(), item.getPersonUnid()));
                boundHashOps.putAll(map);
                redisTemplate.expire(faceStaKey, 2, TimeUnit.DAYS);
            }else{
             if(mallId == null){
                 logger.debug("无法统计到商场人脸中，商场ID无法获取,通道号为："+item.getChannelSerialnum());
             }else if(item.getDirection().shortValue() != 1){
                 logger.debug("无法统计到商场人脸中，方向不是进,通道号为："+item.getChannelSerialnum());
             }

            }


            // 处理 楼层信息
            Map<String,List<FloorGate>> gate2FloorMap = (Map<String,List<FloorGate>>)executionContextThreadLocal.get().get("gate2FloorMap");
            List<FloorGate> floorGates = gate2FloorMap.get(String.valueOf(channel.getGateId()));
            // A gate can be linked to several floors. Each link with type 1 gets its own hash and
            // person set, and links of other types are skipped.
            if (floorGates != null && floorGates.size() > 0) {
                for (FloorGate floorGate : floorGates) {
                    long floorId = floorGate.getFloorId();
                    // floorId is set before the type check, so the map carries the last floor link
                    // visited even when that link is not type 1. The zone loop replaces the value
                    // before its own putAll.
                    map.put("floorId",floorId);
                    int type = floorGate.getType();
                    if (type == 1) {// 进入才统计
                        sb.setLength(0);
                        sb.append("faceSta:")
                                .append("day:")
                                .append("floor:")
                                .append(dateStr)
                                .append(":")
                                .append(floorId);
                        faceStaKey = sb.toString();
                        boundHashOps = redisTemplate.boundHashOps(faceStaKey);
                        if (!redisTemplate.expire(faceStaKey, 2, TimeUnit.DAYS)) {//缓存没有 重新加载DB 数据 到 REDIS
                            synchronized (FLOOR_SYNC) {
                                if (!redisTemplate.hasKey(faceStaKey)) {
                                    logger.debug("开始加载 <楼层> <天级> 统计缓存 key:{}", faceStaKey);
                                    loadFloorDayFaceSta(floorId, item.getCountdate(), boundHashOps);
                                }
                            }


                        }
                        personSb.setLength(0);
                        personSb.append("newOrRegularPersonUnid:")
                                .append("day:")
                                .append("floor:")
                                .append(dateStr)
                                .append(":")
                                .append(floorId);
                        personUnidKey = personSb.toString();
                        if (!redisTemplate.expire(personUnidKey, 2, TimeUnit.DAYS)) {//缓存没有 重新加载DB 数据 到 REDIS
                            synchronized (FLOOR_SYNC) {
                                if (!redisTemplate.hasKey(personUnidKey)) {
                                    logger.debug("开始加载 <楼层> <天级> personUnid缓存 key:{}", personUnidKey);
                                    loadFloorDayPersonUnid(personUnidKey, floorId, item.getCountdate());
                                }
                            }

                        }
                        incrementValue(boundHashOps, item, isRepeatPersonUnid(personSb.toString(), item.getPersonUnid()));
                        boundHashOps.putAll(map);
                        redisTemplate.expire(faceStaKey, 2, TimeUnit.DAYS);
                    }
                }
            }


            // 处理 区域信息
            List<ZoneGate> zoneGates = gate2ZoneMap.get(String.valueOf(channel.getGateId()));
            if (zoneGates != null && zoneGates.size() > 0) {
                for (ZoneGate zoneGate : zoneGates) {
                    int type = zoneGate.getType();
                    if (type == 1) {// 进入才统计
                        long zoneId = zoneGate.getZoneId();
                        Zone zone = zoneMap.get(String.valueOf(zoneId));
                        if(zone == null){
                            // A zone missing from the cached zone map is logged here and this
                            // zone gate is skipped.
                            logger.info("zoneId {} null , zoneMap size is {}",zoneId,zoneMap.size());
                            continue;
                        }
                        sb.setLength(0);
                        sb.append("faceSta:")
                                .append("day:")
                                .append("zone:")
                                .append(dateStr)
                                .append(":")
                                .append(zoneId);
                        faceStaKey = sb.toString();
                        boundHashOps = redisTemplate.boundHashOps(faceStaKey);
                        if (!redisTemplate.expire(faceStaKey, 2, TimeUnit.DAYS)) {//缓存没有 重新加载DB 数据 到 REDIS
                            synchronized (ZONE_SYNC) {
                                if (!redisTemplate.hasKey(faceStaKey)) {
                                    logger.debug("开始加载 <区域> <天级> 统计缓存 key:{}", faceStaKey);
                                    loadZoneDayFaceSta(zoneId, item.getCountdate(), boundHashOps);
                                }
                            }


                        }
                        personSb.setLength(0);
                        personSb.append("newOrRegularPersonUnid:")
                                .append("day:")
                                .append("zone:")
                                .append(dateStr)
                                .append(":")
                                .append(zoneId);
                        personUnidKey = personSb.toString();
                        if (!redisTemplate.expire(personUnidKey, 2, TimeUnit.DAYS)) {//缓存没有 重新加载DB 数据 到 REDIS
                            synchronized (ZONE_SYNC) {
                                if (!redisTemplate.hasKey(personUnidKey)) {
                                    logger.debug("开始加载 <区域> <天级> personUnid缓存 key:{}", personUnidKey);
                                    loadZoneDayPersonUnid(personUnidKey, zoneId, item.getCountdate());
                                }
                            }

                        }
                        map.put("zoneId", zoneId);
                        // Stores the zone's floor, or null when the zone has none, replacing any
                        // floorId left over from the floor loop.
                        map.put("floorId", zone.getFloorId() == null ? null : zone.getFloorId().longValue());
                        incrementValue(boundHashOps, item, isRepeatPersonUnid(personSb.toString(), item.getPersonUnid()));
                        boundHashOps.putAll(map);
                        redisTemplate.expire(faceStaKey, 2, TimeUnit.DAYS);
                    }
                }
            }
        }
    }

    /**
     * Loads every person ID with status 1 recorded today at any gate in the zone, so that repeats
     * across a zone's different gates are caught. The set collapses duplicate IDs returned by the
     * query into one member.
     */
    private void loadZoneDayPersonUnid(String key, long zoneId, Date countDate) {
        List<String> list = jdbcTemplate.queryForList("select person_unid from d_face_recognition where gate_id in (select gate_id from r_zone_gate where zone_id=?) AND countdate=? and status = 1", new Object[]{zoneId, countDate}, String.class);
        // With no rows nothing is written, so the set does not exist yet. The add in
        // isRepeatPersonUnid then creates it and gives it its TTL.
        if (list == null || list.isEmpty()) return;
        redisTemplate.boundSetOps(key).add(list.toArray());
        redisTemplate.expire(key, 2, TimeUnit.DAYS);
    }

    /**
     * Works like the zone loader, but over the gates linked to the floor in r_floor_gate.
     */
    private void loadFloorDayPersonUnid(String key, long floorId, Date countDate) {
        List<String> list = jdbcTemplate.queryForList("select person_unid from d_face_recognition where gate_id in (select gate_id from r_floor_gate where floor_id=?) AND countdate=? and status = 1", new Object[]{floorId, countDate}, String.class);
        if (list == null || list.isEmpty()) return;
        redisTemplate.boundSetOps(key).add(list.toArray());
        redisTemplate.expire(key, 2, TimeUnit.DAYS);
    }

    /**
     * Gate-level person IDs for the day; several visits by one person become a single set member.
     */
    private void loadGateDayPersonUnid(String key, Long gateId, Date countDate) {
        List<String> list = jdbcTemplate.queryForList("select person_unid from d_face_recognition where gate_id=? and countdate=? and status = 1", new Object[]{gateId, countDate}, String.class);
        if (list == null || list.isEmpty()) return;
        redisTemplate.boundSetOps(key).add(list.toArray());
        redisTemplate.expire(key, 2, TimeUnit.DAYS);
    }

    /**
     * The mall-level set is built from the mall_id stored on each recognition row, not from gate
     * links.
     */
    private void loadMallDayPersonUnid(String key, Long mallId, Date countDate) {
        List<String> list = jdbcTemplate.queryForList("select person_unid from d_face_recognition where mall_id=? and countdate=? and status = 1", new Object[]{mallId, countDate}, String.class);
        if (list == null || list.isEmpty()) return;
        redisTemplate.boundSetOps(key).add(list.toArray());
        redisTemplate.expire(key, 2, TimeUnit.DAYS);
    }

    /**
     * Reads at most one stored aggregate row. With no row, the handler never runs and the hash
     * stays absent until the first increment or putAll in write creates it.
     */
    private void loadMallDayFaceSta(Long mallId, Date countDate, BoundHashOperations boundHashOps) {
        jdbcTemplate.query("SELECT *  FROM d_mall_day_face_recognition_sta WHERE mall_id=? AND countdate=? LIMIT 1", new Object[]{mallId, countDate}, getRowCallbackHandler(boundHashOps));
    }

    /**
     * Same as the mall loader, but keyed by gate_id in the gate aggregate table.
     */
    private void loadGateDayFaceSta(long gateId, Date countDate, BoundHashOperations boundHashOps) {
        jdbcTemplate.query("SELECT *  FROM d_gate_day_face_recognition_sta WHERE gate_id=? AND countdate=? LIMIT 1", new Object[]{gateId, countDate}, getRowCallbackHandler(boundHashOps));
    }

    /**
     * Same as the mall loader, but keyed by floor_id in the floor aggregate table.
     */
    private void loadFloorDayFaceSta(long floorId, Date countDate, BoundHashOperations boundHashOps) {
        jdbcTemplate.query("SELECT *  FROM d_floor_day_face_recognition_sta WHERE floor_id=? AND countdate=? LIMIT 1", new Object[]{floorId, countDate}, getRowCallbackHandler(boundHashOps));
    }

    /**
     * Same as the mall loader, but keyed by zone_id in the zone aggregate table.
     */
    private void loadZoneDayFaceSta(long zoneId, Date countDate, BoundHashOperations boundHashOps) {
        jdbcTemplate.query("SELECT *  FROM d_zone_day_face_recognition_sta WHERE zone_id=? AND countdate=? LIMIT 1", new Object[]{zoneId, countDate}, getRowCallbackHandler(boundHashOps));
    }

    /**
     * jdbcTemplate.query calls this once per row, and it adds each column onto the matching
     * camel-case hash field. Because loads run only when the key is missing, each field starts at
     * zero and ends equal to the stored value.
     */
    private RowCallbackHandler getRowCallbackHandler(BoundHashOperations boundHashOps) {
        return (rs) -> {
            boundHashOps.increment("personMantime", rs.getInt("person_mantime"));
            boundHashOps.increment("personCount", rs.getInt("person_count"));
            boundHashOps.increment("customMantime", rs.getInt("custom_mantime"));
            boundHashOps.increment("customCount", rs.getInt("custom_count"));
            boundHashOps.increment("staffCount", rs.getInt("staff_count"));
            boundHashOps.increment("staffMantime", rs.getInt("staff_mantime"));
            boundHashOps.increment("maleMantime", rs.getInt("male_mantime"));
            boundHashOps.increment("maleCount", rs.getInt("male_count"));
            boundHashOps.increment("femaleMantime", rs.getInt("female_mantime"));
            boundHashOps.increment("femaleCount", rs.getInt("female_count"));

            boundHashOps.increment("newCustomCount", rs.getInt("new_custom_count"));
            boundHashOps.increment("newMaleCount", rs.getInt("new_male_count"));
            boundHashOps.increment("newFemaleCount", rs.getInt("new_female_count"));

            boundHashOps.increment("regularCustomCount", rs.getInt("regular_custom_count"));
            boundHashOps.increment("regularMaleCount", rs.getInt("regular_male_count"));
            boundHashOps.increment("regularFemaleCount", rs.getInt("regular_female_count"));

            // Stage columns hold comma-separated counts, and each count's position is the index in
            // the field name: the same Detail fields that incrementValue bumps using getAge() as
            // the index. For example, "0, 3,5" adds 3 to maleDetail1 and 5 to maleDetail2. Zeros
            // are skipped, and a non-numeric piece makes parseInt throw NumberFormatException.
            if (rs.getString("male_stage") != null) {
                String[] maleStage = rs.getString("male_stage").split(",");
                for (int i = 0; i < maleStage.length; i++) {
                    int count = Integer.parseInt(maleStage[i].trim());
                    if (count > 0) {

                        boundHashOps.increment("maleDetail" + i, count);
                    }
                }
            }
            if (rs.getString("female_stage") != null) {
                String[] femaleStage = rs.getString("female_stage").split(",");
                for (int i = 0; i < femaleStage.length; i++) {
                    int count = Integer.parseInt(femaleStage[i].trim());
                    if (count > 0) {
                        boundHashOps.increment("femaleDetail" + i, count);
                    }
                }
            }

            // The new and regular stage columns use the same layout and feed the newMaleDetail and
            // regularMaleDetail families, matching the prefixes that incrementValue builds.
            if (rs.getString("new_male_stage") != null) {
                String[] maleStage = rs.getString("new_male_stage").split(",");
                for (int i = 0; i < maleStage.length; i++) {
                    int count = Integer.parseInt(maleStage[i].trim());
                    if (count > 0) {

                        boundHashOps.increment("newMaleDetail" + i, count);
                    }
                }
            }
            if (rs.getString("new_female_stage") != null) {
                String[] femaleStage = rs.getString("new_female_stage").split(",");
                for (int i = 0; i < femaleStage.length; i++) {
                    int count = Integer.parseInt(femaleStage[i].trim());
                    if (count > 0) {
                        boundHashOps.increment("newFemaleDetail" + i, count);
                    }
                }
            }

            if (rs.getString("regular_male_stage") != null) {
                String[] maleStage = rs.getString("regular_male_stage").split(",");
                for (int i = 0; i < maleStage.length; i++) {
                    int count = Integer.parseInt(maleStage[i].trim());
                    if (count > 0) {

                        boundHashOps.increment("regularMaleDetail" + i, count);
                    }
                }
            }
            if (rs.getString("regular_female_stage") != null) {
                String[] femaleStage = rs.getString("regular_female_stage").split(",");
                for (int i = 0; i < femaleStage.length; i++) {
                    int count = Integer.parseInt(femaleStage[i].trim());
                    if (count > 0) {
                        boundHashOps.increment("regularFemaleDetail" + i, count);
                    }
                }
            }
        };
    }

    /**
     * SADD returns how many members were actually added: 1 for a new ID and 0 for one already in
     * the set, so result <= 0 marks a repeat. Because the add happens every time, one call both
     * tests and records the person, and the expire gives a set created by this add its TTL.
     */
    private boolean isRepeatPersonUnid(String key, String personUnid) {
        long result = redisTemplate.boundSetOps(key).add(personUnid);
        redisTemplate.expire(key, 2, TimeUnit.DAYS);
        return result <= 0;
    }

    /**
     * Counts one first-time visit at one level. Repeats return at once, and so do records with
     * personType 1, which never touch the counters. A positive historyArrivalCount picks the
     * regular prefix, while zero or null picks new; gender 1 maps to Male and any other value to
     * Female. For example, historyArrivalCount 3, gender 2 and age 4 add one each to
     * regularCustomCount, regularFemaleCount and regularFemaleDetail4.
     */
    private void incrementValue(BoundHashOperations boundHashOps, FaceRecognition faceRecognition, boolean repeatPersonUnid) {
        if(repeatPersonUnid) return;
        if (faceRecognition.getPersonType() != null && faceRecognition.getPersonType().intValue() == 1) {
            return;
        }
        String keyPrefix = "new";
        Short historyArrivalCount = faceRecognition.getHistoryArrivalCount();
        if (historyArrivalCount != null && historyArrivalCount > 0) {
            keyPrefix = "regular";
        } else {
            keyPrefix = "new";
        }
        String genderStr = faceRecognition.getGender().shortValue() == 1 ? keyPrefix + "Male" : keyPrefix + "Female";
        boundHashOps.increment(keyPrefix + "CustomCount", 1L);
        String countKey = genderStr + "Count";
        boundHashOps.increment(countKey, 1L);
        String infoKey = genderStr + "Detail" + faceRecognition.getAge();
        boundHashOps.increment(infoKey, 1L);
    }
}
