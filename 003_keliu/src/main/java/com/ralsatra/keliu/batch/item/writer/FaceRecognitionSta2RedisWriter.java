/*
 * Turns each batch of face recognition records into per-day visitor counters held in Redis hashes,
 * one for each mall, gate, floor and zone that the capturing device maps to. For each item, write
 * resolves the device's gate through the organisation cache. Then, for each level that applies, it
 * builds a key of the form faceSta:day:<level>:<yyyyMMdd>:<id>, seeds a missing hash from that
 * level's daily database table through getRowCallbackHandler, adds the item through incrementValue
 * and refreshes the descriptive fields and a two-hour expiry. Whether an item counts as a new
 * arrival comes from a firstTimePerson set read from the step's ExecutionContext, which open and
 * update keep in a thread-local.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneGate;
import com.ralsatra.keliu.service.HistoryArriveCountService;
import com.ralsatra.keliu.service.OrgCacheService;
import com.ralsatra.keliu.service.RedissonService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
 * 人脸数据 统计到redis
 */
@Component("faceRecognitionSta2RedisWriter")
public class FaceRecognitionSta2RedisWriter implements ItemStreamWriter<FaceRecognition> {
    private final Logger logger = LoggerFactory.getLogger(FaceRecognitionSta2RedisWriter.class);
    /**
     * Lock names passed to redissonService.lockAndRun, one for each aggregation level, so seeding
     * of mall, gate, floor and zone hashes uses separate lock names.
     */
    private static final String GATE_SYNC = "LOCK_Face2Redis_Gate";
    private static final String MALL_SYNC = "LOCK_Face2Redis_Mall";
    private static final String FLOOR_SYNC = "LOCK_Face2Redis_Floor";
    private static final String ZONE_SYNC = "LOCK_Face2Redis_Zone";

    @Resource
    private RedissonService redissonService;
    /**
     * Holds the ExecutionContext for the current thread from open or update until close; write
     * reads it from here, so open or update must have run on the same thread first.
     */
    private ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();
    @Resource
    private JdbcTemplate jdbcTemplate;
    @Resource
    private RedisTemplate redisTemplate;
    @Resource
    private OrgCacheService orgCacheService;
    @Resource(name = "historyArriveCountService")
    private HistoryArriveCountService historyArriveCountService;

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);

    }

    @Override
    public void close() throws ItemStreamException {
        executionContextThreadLocal.remove();
    }

    /**
     * Items are handled one at a time; an item whose channel is unknown, or whose channel has no
     * bound gate, is logged and skipped without touching any hash.
     */
    @Override
    public void write(List<? extends FaceRecognition> items) throws Exception {

        Map<String, Channel> channelMap = orgCacheService.getChannelMap();
        // Created on each call because SimpleDateFormat is not thread-safe; the formatted
        // eight-digit day forms part of every key built below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        for (FaceRecognition item : items) {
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
            Map<String, List<ZoneGate>> gate2ZoneMap = orgCacheService.getGate2ZoneMap();
            Map<String, Zone> zoneMap = orgCacheService.getZoneMap();
            Map<String, Long> gate2MallMap = orgCacheService.getGate2MallMap();
            // This mall id comes from the gate, not the item; it decides whether the mall hash is
            // written and forms that hash's key, while the stored mallId field prefers the item's
            // own value when present.
            Long mallId = gate2MallMap.get(String.valueOf(channel.getGateId()));

            // Descriptive fields written into every hash this item touches; the same map is reused
            // and gains floorId and zoneId in the loops below, so later hashes carry values added
            // for earlier ones.
            Map<String, Object> map = new HashMap<>();
            if (item.getMallId() != null) {
                map.put("mallId", item.getMallId());
            } else {

                logger.debug("{}无法从处理后的组织机构中获取到MallId,改为从Gate中获取", item.getChannelSerialnum());
                map.put("mallId", mallId);
            }

            map.put("accountId", item.getAccountId());
            map.put("countDate", item.getCountdate());
            map.put("gateId", gateId);



            StringBuilder sb = new StringBuilder();

            ExecutionContext executionContext = executionContextThreadLocal.get();
            // Ids of items to count as first arrivals; when the set is absent or lacks this id,
            // isRepeat stays true, and the item changes no counters, only the descriptive fields
            // and the expiry.
            Set<Long> firstTimePerson = (Set<Long>) executionContext.get("firstTimePerson");

            boolean isRepeat = true;
            if (firstTimePerson != null && firstTimePerson.contains(item.getId())) {
                isRepeat = false;
            }

            // Runs before any hash is updated, ahead of incrementValue reading this item's
            // historyArrivalCount to pick the new or regular prefix.
            historyArriveCountService.putHistoryArriveCount(item);


            // d_mall_day_face_recognition_sta
            if(mallId != null && item.getDirection().shortValue() == 1){

                // 数据更新
                sb.setLength(0);
                // The mall level counts only entering passes (direction 1) at gates with a known
                // mall; other directions still reach the gate, floor and zone hashes below.
                sb.append("faceSta:").
                        append("day:").
                        append("mall:").
                        append(dateStr).
                        append(":").
                        append(mallId);
                String faceStaKey = sb.toString();
                BoundHashOperations boundHashOps = redisTemplate.boundHashOps(faceStaKey);
                // Redis EXPIRE returns false when the key does not exist, so this one call both
                // extends a live hash and detects a hash that must first be seeded from the
                // database.
                if(!redisTemplate.expire(faceStaKey, 2, TimeUnit.HOURS)){
                    // 更新之前判断是否需要从数据库加载数据
                    redissonService.lockAndRun(MALL_SYNC, 300, 299, () -> {
                        // Existence is checked again inside the callback, so a hash seeded by
                        // another writer after the expire call is not loaded a second time; the
                        // loader adds its totals, so a second load would double them.
                        if(!redisTemplate.hasKey(faceStaKey)){
                            logger.info("开始加载 <商场> <天级> 统计缓存 key:{}",faceStaKey);
                            loadMallDayFaceSta(mallId,item.getCountdate() , boundHashOps);

                        }});
                }
                // Increments after seeding, so database totals and this item add up in one hash. A
                // hash first created here gets its expiry once it has been written below.
                incrementValue(boundHashOps, item, isRepeat);
                // putAll overwrites the descriptive fields on every item, so each hash keeps the
                // values of the latest item written to it.
                boundHashOps.putAll(map);
                boundHashOps.expire(2, TimeUnit.HOURS);

            }else{

                if(mallId == null){

                    logger.debug("无法统计到商场人脸中，商场ID无法获取,通道号为："+item.getChannelSerialnum());

                }else if(item.getDirection().shortValue() != 1){

                    logger.debug("无法统计到商场人脸中，方向不是进,通道号为："+item.getChannelSerialnum());

                }

            }

            sb.setLength(0);
            sb.append("faceSta:").
                    append("day:").
                    append("gate:").
                    append(dateStr).
                    append(":").
                    append(gateId);
            // The gate hash is written for every item that gets this far, whatever its direction.
            String faceStaKey = sb.toString();
            BoundHashOperations boundHashOps = redisTemplate.boundHashOps(faceStaKey);
            if(!redisTemplate.expire(faceStaKey, 2, TimeUnit.HOURS)){
                // 更新之前判断是否需要从数据库加载数据
                String finalFaceStaKeyGate = faceStaKey;
                // Copies are needed because faceStaKey and boundHashOps are reassigned below, and
                // a lambda may capture only effectively final locals.
                BoundHashOperations finalBoundHashOpsGate = boundHashOps;
                redissonService.lockAndRun(GATE_SYNC, 300, 299, () -> {
                    if(!redisTemplate.hasKey(finalFaceStaKeyGate)){
                        logger.info("开始加载 <监控点> <天级> 统计缓存 key:{}",finalFaceStaKeyGate);
                        loadGateDayFaceSta(gateId,item.getCountdate() , finalBoundHashOpsGate);

                    }});
            }
            incrementValue(boundHashOps, item, isRepeat);
            boundHashOps.putAll(map);
            boundHashOps.expire(2, TimeUnit.HOURS);

            Map<String, List<FloorGate>> gate2FloorMap = orgCacheService.getGate2FloorMap();
            // Only floor links of type 1 count; each one also sets floorId in the shared map
            // before its hash is written.
            List<FloorGate> floorGates = gate2FloorMap.get(String.valueOf(channel.getGateId()));
            if(floorGates!= null && floorGates.size() > 0){
                for(FloorGate floorGate:floorGates){
                    long floorId = floorGate.getFloorId();
                    map.put("floorId", floorId);
                    int type = floorGate.getType();

                    // d_floor_day_face_recognition_sta
                    if(type == 1 ){
                        sb.setLength(0);
                        sb.append("faceSta:").
                                append("day:").
                                append("floor:").
                                append(dateStr).
                                append(":").
                                append(floorId);
                        faceStaKey = sb.toString();
                        boundHashOps = redisTemplate.boundHashOps(faceStaKey);
                        if(!redisTemplate.expire(faceStaKey, 2, TimeUnit.HOURS)){
                            // 更新之前判断是否需要从数据库加载数据
                            String finalFaceStaKeyFloor = faceStaKey;
                            BoundHashOperations finalBoundHashOpsFloor = boundHashOps;
                            redissonService.lockAndRun(FLOOR_SYNC, 300, 299, () -> {
                                if(!redisTemplate.hasKey(finalFaceStaKeyFloor)){
                                    logger.info("开始加载 <楼层> <天级> 统计缓存 key:{}",finalFaceStaKeyFloor);
                                    loadFloorDayFaceSta(floorId,item.getCountdate() , finalBoundHashOpsFloor);

                                }});
                        }
                        incrementValue(boundHashOps, item, isRepeat);
                        boundHashOps.putAll(map);
                        boundHashOps.expire(2, TimeUnit.HOURS);
                    }
                }
            }


            // Zone links of type 1 are counted only when the zone is present in the zone cache;
            // that zone's floorId replaces any floorId the floor loop left in the map.
            List<ZoneGate> zoneGates = gate2ZoneMap.get(String.valueOf(gateId));

            if(zoneGates!= null && zoneGates.size() > 0){
                for(ZoneGate zoneGate:zoneGates){
                int type = zoneGate.getType();
                if(type == 1){
                    long zoneId = zoneGate.getZoneId();
                    Zone zone = zoneMap.get(String.valueOf(zoneId));
                    if(zone != null){

                        sb.setLength(0);
                        sb.append("faceSta:").
                                append("day:").
                                append("zone:").
                                append(dateStr).
                                append(":").
                                append(zoneId);
                        faceStaKey = sb.toString();
                        boundHashOps = redisTemplate.boundHashOps(faceStaKey);

                        if(!redisTemplate.expire(faceStaKey,2,TimeUnit.HOURS)){
                            // 更新之前判断是否需要从数据库加载数据
                            String finalFaceStaKeyZone = faceStaKey;
                            BoundHashOperations finalBoundHashOpsZone = boundHashOps;
                            redissonService.lockAndRun(ZONE_SYNC,300,299,()->{
                                if(!redisTemplate.hasKey(finalFaceStaKeyZone)){
                                    logger.info("开始加载 <区域> <天级> 统计缓存 key:{}",finalFaceStaKeyZone);
                                    loadZoneDayFaceSta(zoneId, item.getCountdate(), finalBoundHashOpsZone);
                                }});
                        }
                        map.put("zoneId", zoneId);
                        map.put("floorId", zone.getFloorId());
                        incrementValue(boundHashOps, item, isRepeat);
                        boundHashOps.putAll(map);
                        boundHashOps.expire(2, TimeUnit.HOURS);

                    }else{
                        logger.info("zoneId {} null , zoneMap size is {}",zoneId,zoneMap.size());
                    }
                }
            }
            }


        }

    }

    /**
     * 从数据库加载商场当天的统计数据到 redis
     */
    private void loadMallDayFaceSta(Long mallId, Date countDate, BoundHashOperations boundHashOps){

        // LIMIT 1 lets at most one row reach the handler; when no row exists the hash is not
        // seeded, and the item's own increments start it from zero.
        jdbcTemplate.query("SELECT *  FROM d_mall_day_face_recognition_sta WHERE countdate=? and mall_id=? LIMIT 1",
                new Object[]{countDate,mallId},getRowCallbackHandler(boundHashOps));

    }

    /**
     * The gate, floor and zone loaders differ from the mall loader only in table and id column,
     * and all of them share the same row handler and column set.
     */
    private void loadGateDayFaceSta(Long gateId, Date countDate, BoundHashOperations boundHashOps){

        jdbcTemplate.query("SELECT *  FROM d_gate_day_face_recognition_sta WHERE countdate=? AND gate_id=?  LIMIT 1",
                new Object[]{countDate, gateId},getRowCallbackHandler(boundHashOps));

    }

    private void loadFloorDayFaceSta(Long floorId, Date countDate, BoundHashOperations boundHashOps){

        jdbcTemplate.query("SELECT *  FROM d_floor_day_face_recognition_sta WHERE countdate=? AND floor_id=?  LIMIT 1",
                new Object[]{countDate, floorId},getRowCallbackHandler(boundHashOps));

    }

    private void loadZoneDayFaceSta(Long zoneId, Date countDate, BoundHashOperations boundHashOps){

        jdbcTemplate.query("SELECT *  FROM d_zone_day_face_recognition_sta WHERE countdate=? AND zone_id=? LIMIT 1",
                new Object[]{countDate, zoneId},getRowCallbackHandler(boundHashOps));

    }

    /**
     * Adds each database total rather than setting it, which equals setting only on an empty hash;
     * callers seed only after confirming that the key is absent.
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

            boundHashOps.increment("newCustomCount", rs.getInt("new_custom_count"));

            boundHashOps.increment("newMaleCount", rs.getInt("new_male_count"));

            boundHashOps.increment("newFemaleCount", rs.getInt("new_female_count"));

            boundHashOps.increment("regularCustomCount", rs.getInt("regular_custom_count"));

            boundHashOps.increment("regularMaleCount", rs.getInt("regular_male_count"));

            boundHashOps.increment("regularFemaleCount", rs.getInt("regular_female_count"));


            // Stage columns hold comma-separated counts, where position i becomes the Detail
            // suffix and zero entries are skipped. For example, "0, 3,1" adds 3 to maleDetail1 and
            // 1 to maleDetail2. Entries are trimmed before parsing, and a non-numeric entry throws
            // NumberFormatException out of the query.
            if( rs.getString("male_stage") != null ){
                String[] maleStage =  rs.getString("male_stage").split(",");
                for(int i = 0 ; i<maleStage.length;i++){
                    int count = Integer.parseInt(maleStage[i].trim());
                    if(count > 0) {
                        boundHashOps.increment("maleDetail"+i,count);
                    }
                }

            }

            if( rs.getString("female_stage") != null ){
                String[] femaleStage =  rs.getString("female_stage").split(",");
                for(int i = 0 ; i<femaleStage.length;i++){
                    int count = Integer.parseInt(femaleStage[i].trim());
                    if(count > 0) {
                        boundHashOps.increment("femaleDetail"+i,count);
                    }
                }
            }

            if( rs.getString("new_male_stage") != null ){
                String[] maleStage =  rs.getString("new_male_stage").split(",");
                for(int i = 0 ; i<maleStage.length;i++){
                    int count = Integer.parseInt(maleStage[i].trim());
                    if(count > 0) {
                        boundHashOps.increment("newMaleDetail"+i,count);
                    }
                }
            }

            if( rs.getString("new_female_stage") != null ){
                String[] femaleStage =  rs.getString("new_female_stage").split(",");
                for(int i = 0 ; i<femaleStage.length;i++){
                    int count = Integer.parseInt(femaleStage[i].trim());
                    if(count > 0) {
                        boundHashOps.increment("newFemaleDetail"+i,count);
                    }
                }
            }

            if( rs.getString("regular_male_stage") != null ){
                String[] maleStage =  rs.getString("regular_male_stage").split(",");
                for(int i = 0 ; i<maleStage.length;i++){
                    int count = Integer.parseInt(maleStage[i].trim());
                    if(count > 0) {
                        boundHashOps.increment("regularMaleDetail"+i,count);
                    }
                }
            }

            if( rs.getString("regular_female_stage") != null ){
                String[] femaleStage =  rs.getString("regular_female_stage").split(",");
                for(int i = 0 ; i<femaleStage.length;i++){
                    int count = Integer.parseInt(femaleStage[i].trim());
                    if(count > 0) {
                        boundHashOps.increment("regularFemaleDetail"+i,count);
                    }
                }
            }


        };
    }


    /**
     * Counts one arrival in three fields: the new or regular CustomCount, the gendered Count, and
     * the gendered Detail field suffixed with the item's age, which uses the same Detail<n> names
     * the loader fills from stage positions. For example, a counted visitor with
     * historyArrivalCount 2, gender 2 and age 3 increments regularCustomCount, regularFemaleCount
     * and regularFemaleDetail3.
     */
    private void incrementValue(BoundHashOperations boundHashOps, FaceRecognition faceRecognition,
                                boolean repeatPersonUnid){

        // 重复到访的用户不计入到访人数的统计中
        if(repeatPersonUnid){
            return;
        }
        // 员工不计入到访
        if(faceRecognition.getPersonType() != null && faceRecognition.getPersonType().intValue() == 1){
            // The caller still writes the descriptive fields and the expiry for such items; only
            // the counters are left unchanged.
            return;
        }
        String keyPrefix = "new";
        Short historyArrivalCount = faceRecognition.getHistoryArrivalCount();
        // Any positive historyArrivalCount switches to the regular prefix, while null or zero
        // keeps new.
        if(historyArrivalCount != null && historyArrivalCount.shortValue()> 0){
            keyPrefix = "regular";
        }

        // Gender 1 maps to Male and every other value maps to Female.
        String genderStr = faceRecognition.getGender().shortValue() == 1 ? keyPrefix+"Male" : keyPrefix+"Female";


        // customCount
        boundHashOps.increment(keyPrefix+"CustomCount", 1);

        // xxCount
        String countKey = genderStr + "Count";

        boundHashOps.increment(countKey, 1);
        // xxDetail
        String infoKey = genderStr + "Detail"+faceRecognition.getAge();

        boundHashOps.increment(infoKey, 1);

    }

}
