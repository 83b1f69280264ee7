/*
 * Adds face-recognition counts to per-day statistics hashes in Redis at mall, gate, floor and zone
 * level. For each item the channel is resolved to a gate through OrgCacheService maps. A mall/day
 * person key is checked through HistoryArrivalCountService to decide whether the visit is a
 * repeat. Each hash key has the form faceSta:day:<level>:<yyyyMMdd>:<id>. When a hash is missing
 * it is first seeded from that level's daily statistics table, then counters are incremented,
 * descriptive fields are stored and a two-hour TTL is set. Four static locks, one per level, make
 * sure only one thread seeds a given level at a time within the JVM.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneGate;
import com.ralsatra.keliu.service.HistoryArrivalCountService;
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

@Component("faceRecordDataSta2RedisWriter")
public class FaceRecordDataSta2RedisWriter implements ItemStreamWriter<FaceRecognition> {

    private final Logger logger = LoggerFactory.getLogger(FaceRecordDataSta2RedisWriter.class);


    /** 监控点级别同步器 */
    private static final Object GATE_SYNC = new Object();
    /** 商场级别同步器 */
    private static final Object MALL_SYNC = new Object();
    /** 楼层级别同步器 */
    private static final Object FLOOR_SYNC = new Object();
    /** 区域级别同步器 */
    private static final Object ZONE_SYNC = new Object();

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private RedisTemplate redisTemplate;

    @Resource
    private OrgCacheService orgCacheService;

    @Resource
    private HistoryArrivalCountService historyArrivalCountService;

    /**
     * The stream callbacks do nothing; the writer keeps no restart state in the execution context.
     */
    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {

    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {

    }

    @Override
    public void close() throws ItemStreamException {

    }

    @Override
    public void write(List<? extends FaceRecognition> items) throws Exception {
        // The channel map is read once per chunk, while the gate, zone and mall maps are re-read
        // for each item at 162-164.
        Map<String, Channel> channelMap = orgCacheService.getChannelMap();
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe and
        // concurrent chunks must not share one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        for (FaceRecognition item : items) {
            Channel channel = channelMap.get(item.getChannelSerialnum());
            // Items from unknown channels, or from channels with no gate, are skipped with a
            // warning and touch no hash.
            if(channel == null) {
                logger.warn("设备{}不存在",item.getChannelSerialnum());
                continue;
            }
            Long gateId = channel.getGateId();
            if(gateId == null) {
                logger.warn("设备{}没有绑定监控点",item.getChannelSerialnum());
                continue;
            }
            String dateStr = sdf.format(item.getCountdate());
            Map<String, List<ZoneGate>> gate2ZoneMap = orgCacheService.getGate2ZoneMap();
            Map<String, Zone> zoneMap = orgCacheService.getZoneMap();
            Map<String, Long> gate2MallMap = orgCacheService.getGate2MallMap();

            // The mall is looked up by the gate id as a string. This gate-derived id, not the
            // item's own mallId, is the one used in the mall keys.
            Long mallId = gate2MallMap.get(String.valueOf(channel.getGateId()));
            Map<String, Object> map = new HashMap<>();
            // The stored mallId field prefers the item's value and falls back to the gate-derived
            // one, so the field can differ from the id in the key.
            if(item.getMallId() != null) {
                map.put("mallId", item.getMallId());
            }else{
                logger.debug("{}无法从处理后的组织机构中获取到MallId,改为从Gate中获取",item.getChannelSerialnum());
                map.put("mallId", mallId);
            }

            map.put("accountId", item.getAccountId());
            map.put("countDate",item.getCountdate());

            //商场级别
            map.put("gateId",gateId);
            // The key names a mall and a day, e.g. newOrRegularPersonUnid:day:mall:<yyyyMMdd>:7.
            // If the gate has no mall, StringBuilder appends the text null.
            StringBuilder personSb = new StringBuilder();
            personSb.append("newOrRegularPersonUnid:").append("day:")
                    .append("mall:").append(dateStr).append(":").append(mallId);
            String personUnidKey = personSb.toString();

            StringBuilder sb = new StringBuilder();
            //统计新顾客占比
            boolean isRepeat= historyArrivalCountService.getOrPutHistoryArrivalCount(personUnidKey, item)==null?false:true;

            //如果有商场id则以商场为统计
            if (mallId != null && item.getDirection()==1) {
                // A single builder is reused for every key of the item, so it is cleared before
                // each use.
                sb.setLength(0);
                sb.append("faceSta:").append("day:")
                        .append("mall:").append(dateStr).append(":").append(mallId);
                String faceStaKey = sb.toString();
                BoundHashOperations boundHashOps = redisTemplate.boundHashOps(faceStaKey);
                // Redis EXPIRE returns false when the key does not exist. A true result both
                // confirms the hash and extends its TTL; false leads to the locked seed path.
                if (!redisTemplate.expire(faceStaKey, 2, TimeUnit.HOURS)) {
                    // The hasKey re-check under the lock stops a second thread that also saw false
                    // from seeding the same hash again. Seeding uses increment, so a second seed
                    // would double the stored counts.
                    synchronized (MALL_SYNC) {
                        if (!redisTemplate.hasKey(faceStaKey)) {
                            logger.info("开始加载 <商场> <天级> 统计缓存 key:{}", faceStaKey);
                            // A hash created by this load gets its TTL once this write's fields
                            // are stored.
                            loadMallDayFaceSta(mallId, item.getCountdate(),boundHashOps);
                        }
                    }
                }
                //自增
                incrementValue(boundHashOps, item,isRepeat);
                // The descriptive fields are overwritten with each item's values, so the hash
                // holds those of the last item written.
                boundHashOps.putAll(map);
                // The TTL is set again after writing because a hash created by the increments or
                // putAll above starts with no expiry.
                redisTemplate.expire(faceStaKey, 2, TimeUnit.HOURS);
            }else if(mallId == null){
                // The mall hash is skipped when no mall is found or the direction is not 1; the
                // gate, floor and zone hashes below are still updated.
                logger.debug("无法统计到商场人脸中，商场ID无法获取,通道号为："+item.getChannelSerialnum());
            }else if(item.getDirection()!=1){
                logger.debug("无法统计到商场人脸中，方向不是进,通道号为："+item.getChannelSerialnum());
            }



            // The gate hash is updated for every item that reaches here, whatever its direction,
            // unlike the mall hash.
            sb.setLength(0);
            sb.append("faceSta:").append("day:")
                    .append("gate:").append(dateStr).append(":").append(gateId);
            String faceStaKey = sb.toString();
            BoundHashOperations boundHashOps = redisTemplate.boundHashOps(faceStaKey);
            if (!redisTemplate.expire(faceStaKey, 2, TimeUnit.HOURS)) {
                // This follows the same expire, lock and re-check sequence as the mall level, but
                // under the gate lock.
                synchronized (GATE_SYNC) {
                    if (!redisTemplate.hasKey(faceStaKey)) {
                        logger.info("开始加载 <监控点> <天级> 统计缓存 key:{}", faceStaKey);
                        loadGateDayFaceSta(gateId,item.getCountdate(),boundHashOps);
                    }
                }
            }
            //自增
            incrementValue(boundHashOps, item,isRepeat);
            boundHashOps.putAll(map);
            redisTemplate.expire(faceStaKey, 2, TimeUnit.HOURS);

            // Floor links come from the gate-to-floor map keyed by the gate id string; an absent
            // or empty list skips the floor level.
            Map<String, List<FloorGate>> gate2FloorMap = orgCacheService.getGate2FloorMap();
            List<FloorGate> floorGates = gate2FloorMap.get(String.valueOf(channel.getGateId()));
            if (floorGates != null && floorGates.size() > 0) {
                for (FloorGate floorGate : floorGates) {
                    long floorId = floorGate.getFloorId();
                    // floorId is put into the shared map before the type check. The last floor
                    // link's id therefore stays in map for the remaining floor and zone hashes
                    // unless a zone supplies its own.
                    map.put("floorId", floorId);
                    int type = floorGate.getType();
                    // Only links of type 1 update a floor hash.
                    if (type == 1) {
                        sb.setLength(0);
                        sb.append("faceSta:").append("day:")
                                .append("floor:").append(dateStr).append(":").append(floorId);
                        faceStaKey = sb.toString();
                        //天级统计信息
                        boundHashOps = redisTemplate.boundHashOps(faceStaKey);
                        // This uses the same existence check and locked seeding as above, under
                        // the floor lock.
                        if (!redisTemplate.expire(faceStaKey, 2, TimeUnit.HOURS)) {
                            synchronized (FLOOR_SYNC) {
                                if (!redisTemplate.hasKey(faceStaKey)) {
                                    logger.info("开始加载 <楼层> <天级> 统计缓存 key:{}", faceStaKey);
                                    loadFloorDayFaceSta(floorId,item.getCountdate(), boundHashOps);
                                }
                            }
                        }
                        incrementValue(boundHashOps, item,isRepeat);
                        boundHashOps.putAll(map);
                        redisTemplate.expire(faceStaKey, 2, TimeUnit.HOURS);
                    }
                }
            }
            // Zone links are looked up by the same gate id; again only type 1 links are counted.
            List<ZoneGate> zoneGates = gate2ZoneMap.get(String.valueOf(gateId));
            if (zoneGates != null && zoneGates.size() > 0) {
                for (ZoneGate zoneGate : zoneGates) {
                    int type = zoneGate.getType();
                    if (type == 1) {
                        long zoneId = zoneGate.getZoneId();
                        Zone zone = zoneMap.get(String.valueOf(zoneId));
                        // A zone missing from the cache is only logged. Its hash is still seeded
                        // and incremented, but floorId is left at whatever value map already
                        // holds.
                        if(zone==null){
                            logger.info("zoneId {} null , zoneMap size is {}",zoneId,zoneMap.size());
                        }
                        sb.setLength(0);
                        sb.append("faceSta:").append("day:")
                                .append("zone:").append(dateStr).append(":").append(zoneId);
                        faceStaKey = sb.toString();
                        boundHashOps = redisTemplate.boundHashOps(faceStaKey);
                        // This uses the same existence check and locked seeding as above, under
                        // the zone lock.
                        if (!redisTemplate.expire(faceStaKey, 2, TimeUnit.HOURS)) {
                            synchronized (ZONE_SYNC) {
                                if (!redisTemplate.hasKey(faceStaKey)) {
                                    logger.info("开始加载 <区域> <天级> 统计缓存 key:{}", faceStaKey);
                                    loadZoneDayFaceSta(zoneId, item.getCountdate(),boundHashOps);
                                }
                            }
                        }
                        // zoneId stays in map after the loop, but this is the last hash written
                        // for the item and map is rebuilt for the next one.
                        map.put("zoneId", zoneId);
                        if (zone != null) {
                            map.put("floorId", zone.getFloorId());
                        }
                        //自增
                        incrementValue(boundHashOps, item,isRepeat);
                        boundHashOps.putAll(map);
                        redisTemplate.expire(faceStaKey, 2, TimeUnit.HOURS);
                    }
                }
            }
        }
    }

    /**
     * Each loader reads at most one row, for the item's countdate and the level id, and feeds it
     * to the shared handler. If no row exists, nothing is seeded and the hash is first created by
     * the increments that follow.
     */
    private void loadMallDayFaceSta(Long mallId,Date countDate, BoundHashOperations boundHashOps) {
        jdbcTemplate.query("SELECT *  FROM d_mall_day_face_recognition_sta WHERE countdate=? and mall_id=? LIMIT 1",
                new Object[]{countDate,mallId}, getRowCallbackHandler(boundHashOps));
    }

    private void loadGateDayFaceSta(Long gateId,Date countDate, BoundHashOperations boundHashOps) {
        jdbcTemplate.query("SELECT *  FROM d_gate_day_face_recognition_sta WHERE countdate=? AND gate_id=?  LIMIT 1",
                new Object[]{countDate, gateId}, getRowCallbackHandler(boundHashOps));
    }

    private void loadFloorDayFaceSta(Long floorId,Date countDate, BoundHashOperations boundHashOps) {
        jdbcTemplate.query("SELECT *  FROM d_floor_day_face_recognition_sta WHERE countdate=? AND floor_id=?  LIMIT 1",
                new Object[]{countDate, floorId}, getRowCallbackHandler(boundHashOps));
    }

    private void loadZoneDayFaceSta(Long zoneId, Date countDate, BoundHashOperations boundHashOps) {
        jdbcTemplate.query("SELECT *  FROM d_zone_day_face_recognition_sta WHERE countdate=? AND zone_id=? LIMIT 1",
                new Object[]{countDate, zoneId}, getRowCallbackHandler(boundHashOps));
    }

    /**
     * The handler adds each column onto the hash with increment rather than put, so seeded values
     * add to any fields already present. Column names map to camel-case hash fields of the same
     * meaning.
     */
    private RowCallbackHandler getRowCallbackHandler(BoundHashOperations boundHashOps) {
        return rs -> {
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
            //新老顾客缓存
            boundHashOps.increment("newCustomCount", rs.getInt("new_custom_count"));
            boundHashOps.increment("newMaleCount", rs.getInt("new_male_count"));
            boundHashOps.increment("newFemaleCount", rs.getInt("new_female_count"));
            boundHashOps.increment("regularCustomCount", rs.getInt("regular_custom_count"));
            boundHashOps.increment("regularMaleCount", rs.getInt("regular_male_count"));
            boundHashOps.increment("regularFemaleCount", rs.getInt("regular_female_count"));

            // Stage columns are comma-separated counts indexed by position. For example, "0, 3, 5"
            // adds 3 to maleDetail1 and 5 to maleDetail2. Zero entries write no field, and a blank
            // or non-numeric entry throws NumberFormatException out of the query.
            if (rs.getString("male_stage") != null) {
                String[] maleStage = rs.getString("male_stage").split(",");
                for (int i=0;i<maleStage.length;i++){
                    int count = Integer.parseInt(maleStage[i].trim());
                    if (count>0){
                        boundHashOps.increment("maleDetail" + i, count);
                    }
                }
            }

            if (rs.getString("female_stage") != null) {
                String[] femaleStage = rs.getString("female_stage").split(",");
                for (int i=0;i<femaleStage.length;i++){
                    int count = Integer.parseInt(femaleStage[i].trim());
                    if (count>0){
                        boundHashOps.increment("femaleDetail" + i, count);;
                    }
                }
            }
            //新老缓存年龄
            if (rs.getString("new_male_stage") != null) {
                // The new and regular stage columns follow the same index-to-suffix rule, giving
                // fields such as newMaleDetail2 or regularFemaleDetail0.
                String[] maleStage = rs.getString("new_male_stage").split(",");
                for (int i=0;i<maleStage.length;i++){
                    int count = Integer.parseInt(maleStage[i].trim());
                    if (count>0){
                        boundHashOps.increment("newMaleDetail" + i, count);;
                    }
                }
            }

            if (rs.getString("new_female_stage") != null) {
                String[] femaleStage = rs.getString("new_female_stage").split(",");
                for (int i=0;i<femaleStage.length;i++){
                    int count = Integer.parseInt(femaleStage[i].trim());
                    if (count>0){
                        boundHashOps.increment("newFemaleDetail" + i, count);
                    }
                }
            }

            if (rs.getString("regular_male_stage") != null) {
                String[] maleStage = rs.getString("regular_male_stage").split(",");
                for (int i=0;i<maleStage.length;i++){
                    int count = Integer.parseInt(maleStage[i].trim());
                    if (count>0){
                        boundHashOps.increment("regularMaleDetail" + i, count);
                    }
                }
            }

            if (rs.getString("regular_female_stage") != null) {
                String[] femaleStage = rs.getString("regular_female_stage").split(",");
                for (int i=0;i<femaleStage.length;i++){
                    int count = Integer.parseInt(femaleStage[i].trim());
                    if (count>0){
                        boundHashOps.increment("regularFemaleDetail" + i, count);
                    }
                }
            }
        };
    }

    /**
     * Redis自增
     * @param boundHashOps
     * @param faceRecognition
     * @param repeatPersonUnid
     */
    private void incrementValue(BoundHashOperations boundHashOps, FaceRecognition faceRecognition,boolean repeatPersonUnid) {
        //重复的人不计入统计
        if (repeatPersonUnid){
            // Repeat visits, as decided by the history lookup in write, add nothing at any level.
            // The descriptive fields and TTL are still written by the caller.
            return;
        }
        //Type=1的人脸不计入统计
        if (faceRecognition.getPersonType()!=null && faceRecognition.getPersonType()==1){
            // Items of person type 1 are left out of the counters; a null type is counted.
            return;
        }
        /*
        新老顾客
         */
        String keyPrefix="new";
        Short historyArrivalCount = faceRecognition.getHistoryArrivalCount();
        // A positive history arrival count makes the visitor regular; a null or zero count keeps
        // the prefix new.
        if (historyArrivalCount!=null &&historyArrivalCount>0){
            keyPrefix="regular";
        }

        // Any gender other than 1 is counted as female.
        String genderStr = faceRecognition.getGender() == 1 ? keyPrefix+"Male" : keyPrefix+"Female";
        boundHashOps.increment(keyPrefix+"CustomCount", 1);
        String countKey = genderStr + "Count";
        boundHashOps.increment(countKey, 1);
        // The age is used directly as the detail index, the same index the stage columns use when
        // seeding. For example, a regular visitor with gender 2 and age 4 adds 1 each to
        // regularCustomCount, regularFemaleCount and regularFemaleDetail4.
        String infoKey = genderStr + "Detail" + faceRecognition.getAge();
        boundHashOps.increment(infoKey, 1);
    }
}
