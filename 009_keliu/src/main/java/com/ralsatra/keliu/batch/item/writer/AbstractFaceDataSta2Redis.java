/*
 * Redis item writer for face captures, shared by its subclasses. Each capture updates one mall
 * hash, and when it has a gate, one gate hash plus one hash per floor and per zone that the gate
 * belongs to. Before a hash is first incremented, its stored totals are reloaded from the database
 * under a distributed lock. Before a person set is first used, it is filled from the period's
 * recognitions through the subclass's query. Subclasses supply the period (dateType, getDateStr),
 * the SQL loaders, the row handler and the rule for when person sets need loading. Every hash and
 * set expires two days after its last write.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.model.ZoneGate;
import com.ralsatra.keliu.service.OrgCacheService;
import com.ralsatra.keliu.service.RedissonService;
import com.ralsatra.keliu.util.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * 人脸统计写入redis的公共部分：每条抓拍累加到 faceSta:{day|hour}:{mall|gate|floor|zone}:<日期>:<id>
 * 哈希（人次、人数、性别、年龄段、新老顾客），并递增 flagUpdate 供 faceDataStaRedis2DBJob 落库。
 * 哈希不存在时先由子类从统计表载入已落库的值；人数按 faceStaPersons:... 集合中的 personUnid 去重，
 * 集合不存在时按子类的规则从 d_face_recognition 载入。
 */
public abstract class AbstractFaceDataSta2Redis implements ItemWriter<FaceDataContent> {

    private final Logger logger = LoggerFactory.getLogger(AbstractFaceDataSta2Redis.class);

    @Resource
    protected JdbcTemplate jdbcTemplate;

    @Resource
    protected RedisTemplate redisTemplate;

    @Resource
    protected OrgCacheService orgCacheService;

    @Resource
    private RedissonService redissonService;

    @Override
    public void write(List<? extends FaceDataContent> items) throws Exception {
        // Gate-to-floor and gate-to-zone links come from the org cache, keyed by the gate id as a
        // string.
        Map<String, List<FloorGate>> gate2FloorMap = orgCacheService.getGate2FloorMap();
        Map<String, List<ZoneGate>> gate2ZoneMap = orgCacheService.getGate2ZoneMap();
        // Lives for one write call only, so each mall and period is queried at most once per
        // chunk, however many levels and items need it.
        Map<String, List<FaceRecognition>> recognitionCache = new HashMap<>();
        for (FaceDataContent item : items) {
            String dateStr = getDateStr(item.getCountDate());
            BoundHashOperations ops = hash(item, "mall", item.getMallId(), dateStr);
            // A missing hash is seeded from the database first. Otherwise the counts increment
            // from zero and would overwrite totals already written.
            if (!redisTemplate.hasKey(ops.getKey())) {
                loadMallFaceSta(item, item.getMallId(), dateStr, ops);
            }
            count(item, ops, recognitionCache, r -> true);
            // A capture without a gate counts only toward the mall.
            if (item.getGateId() == null) {
                continue;
            }
            Long gateId = item.getGateId();
            ops = hash(item, "gate", gateId, dateStr);
            if (!redisTemplate.hasKey(ops.getKey())) {
                loadGateFaceSta(item, gateId, dateStr, ops);
            }
            ops.put("gateId", gateId);
            // At gate level, only recognitions from this same gate feed the person set.
            count(item, ops, recognitionCache, r -> gateId.equals(r.getGateId()));
            for (FloorGate floorGate : gate2FloorMap.getOrDefault(String.valueOf(gateId), Collections.emptyList())) {
                Long floorId = floorGate.getFloorId();
                ops = hash(item, "floor", floorId, dateStr);
                if (!redisTemplate.hasKey(ops.getKey())) {
                    loadFloorFaceSta(item, floorId, dateStr, ops);
                }
                ops.put("floorId", floorId);
                // A recognition belongs to this floor when any floor linked to its gate is this
                // floor.
                count(item, ops, recognitionCache, r -> gate2FloorMap.getOrDefault(String.valueOf(r.getGateId()), Collections.emptyList()).stream().anyMatch(x -> floorId.equals(x.getFloorId())));
            }
            for (ZoneGate zoneGate : gate2ZoneMap.getOrDefault(String.valueOf(gateId), Collections.emptyList())) {
                Long zoneId = zoneGate.getZoneId();
                ops = hash(item, "zone", zoneId, dateStr);
                if (!redisTemplate.hasKey(ops.getKey())) {
                    loadZoneFaceSta(item, zoneId, dateStr, ops);
                }
                ops.put("zoneId", zoneId);
                // Zone hashes also record the zone's floor, taken from the link row.
                ops.put("floorId", zoneGate.getFloorId());
                count(item, ops, recognitionCache, r -> gate2ZoneMap.getOrDefault(String.valueOf(r.getGateId()), Collections.emptyList()).stream().anyMatch(x -> zoneId.equals(x.getZoneId())));
            }
        }
    }

    private BoundHashOperations hash(FaceDataContent item, String level, Long id, String dateStr) {
        // For example, dateType "hour", level "gate" and id 7 give
        // "faceSta:hour:gate:<dateStr>:7".
        return redisTemplate.boundHashOps("faceSta:" + dateType() + ":" + level + ":" + dateStr + ":" + id);
    }

    /**
     * Adds one capture to the hash. Staff (personType 1) count apart from customers, who count by
     * gender (1 male, 0 female), age (0-99) and new or regular (historyArrivalCount > 0).
     */
    private void count(FaceDataContent item, BoundHashOperations ops, Map<String, List<FaceRecognition>> recognitionCache, Predicate<FaceRecognition> sameLevel) {
        String key = (String) ops.getKey();
        // The matching set is, for example, "faceStaPersons:hour:gate:<dateStr>:7", holding the
        // ids already counted for that hash.
        String personKey = key.replaceFirst("^faceSta:", "faceStaPersons:");
        // The set is filled only when it is missing and the subclass asks for it for this date.
        // Otherwise the capture starts a fresh set and counts as a new person.
        if (!redisTemplate.hasKey(personKey) && needLoadPersonUnids(item.getCountDate())) {
            List<FaceRecognition> recognitions = recognitionCache.computeIfAbsent(item.getMallId() + ":" + getDateStr(item.getCountDate()),
                    k -> getFaceRecognitionList(item.getCountDate(), item.getMallId()));
            // Null person ids are dropped, and the set removes duplicates. An empty result adds
            // nothing, because SADD needs at least one member.
            Set<String> personUnids = recognitions.stream().filter(sameLevel).map(FaceRecognition::getPersonUnid).filter(x -> x != null).collect(Collectors.toSet());
            if (!personUnids.isEmpty()) {
                redisTemplate.boundSetOps(personKey).add(personUnids.toArray());
            }
        }
        // SADD returns the number of members it added, so 1 means the id was not yet in the set
        // and 0 means it is a repeat.
        boolean newPerson = redisTemplate.boundSetOps(personKey).add(item.getPersonId()) > 0;
        redisTemplate.expire(personKey, 2, TimeUnit.DAYS);
        boolean staff = Integer.valueOf(1).equals(item.getPersonType());
        String gender = Integer.valueOf(1).equals(item.getGender()) ? "male" : (Integer.valueOf(0).equals(item.getGender()) ? "female" : null);
        // Ages below 0 or above 99 still count as a visit, but they get no DetailN field.
        Integer age = item.getAge() != null && item.getAge() >= 0 && item.getAge() < 100 ? item.getAge() : null;
        String kind = item.getHistoryArrivalCount() != null && item.getHistoryArrivalCount() > 0 ? "regular" : "new";
        // Mantime fields count every capture, while the Count fields below count only a person's
        // first capture in the period.
        ops.increment("personMantime", 1);
        ops.increment(staff ? "staffMantime" : "customMantime", 1);
        if (!staff && gender != null) {
            ops.increment(gender + "Mantime", 1);
        }
        if (newPerson) {
            ops.increment("personCount", 1);
            ops.increment(staff ? "staffCount" : "customCount", 1);
            if (!staff) {
                ops.increment(kind + "CustomCount", 1);
                if (gender != null) {
                    // For example, kind "regular" and gender "male" give "regularMale", which
                    // feeds the fields regularMaleCount and, at age 35, regularMaleDetail35.
                    String kindGender = kind + Character.toUpperCase(gender.charAt(0)) + gender.substring(1);
                    ops.increment(gender + "Count", 1);
                    ops.increment(kindGender + "Count", 1);
                    if (age != null) {
                        ops.increment(gender + "Detail" + age, 1);
                        ops.increment(kindGender + "Detail" + age, 1);
                    }
                }
            }
        }
        // Identity fields are written again on every capture, so the hash carries what is needed
        // to save it as a row.
        ops.put("mallId", item.getMallId());
        ops.put("accountId", item.getAccountId());
        ops.put("countDate", DateUtil.truncate(item.getCountDate(), Calendar.DATE));
        // Only hour hashes carry countTime, the count date cut to the hour.
        if ("hour".equals(dateType())) {
            ops.put("countTime", DateUtil.truncate(item.getCountDate(), Calendar.HOUR_OF_DAY));
        }
        // Raised on every capture as a change marker; each call also pushes the hash's expiry back
        // to two days.
        ops.increment("flagUpdate", 1);
        ops.expire(2, TimeUnit.DAYS);
    }

    /**
     * Runs the query once under the named lock, and only while the hash is still missing, feeding
     * each row to the subclass's row handler.
     */
    protected void loadFaceSta(String lockName, BoundHashOperations boundHashOps, String sql, Object[] args) {
        redissonService.lockAndRun("lock:" + lockName, 10L, 60L, TimeUnit.SECONDS, () -> {
            // The check is repeated inside the lock because another writer may have loaded the
            // hash while this one waited. The row handler adds with increment, so a second load
            // would double the totals.
            if (!redisTemplate.hasKey(boundHashOps.getKey())) {
                logger.info("从数据库载入人脸统计{}", boundHashOps.getKey());
                jdbcTemplate.query(sql, getFaceStaRowCallBackHandler(boundHashOps), args);
            }
        });
    }

    /**
     * Adds the stored counts of one statistics row, and its age stages ("3, 0, 5": position i is
     * age i) as maleDetail/femaleDetail fields.
     */
    protected void putFaceSta2Redis(BoundHashOperations<Object, String, Object> boundHashOps, ResultSet rs) throws SQLException {
        String[][] columns = {{"personMantime", "person_mantime"}, {"personCount", "person_count"}, {"customMantime", "custom_mantime"},
                {"customCount", "custom_count"}, {"maleMantime", "male_mantime"}, {"maleCount", "male_count"}, {"femaleMantime", "female_mantime"},
                {"femaleCount", "female_count"}, {"staffMantime", "staff_mantime"}, {"staffCount", "staff_count"}};
        for (String[] column : columns) {
            // rs.getInt turns SQL NULL into 0, so empty columns add nothing.
            boundHashOps.increment(column[0], rs.getInt(column[1]));
        }
        String[][] stages = {{"maleDetail", "male_stage"}, {"femaleDetail", "female_stage"}};
        for (String[] stage : stages) {
            String value = rs.getString(stage[1]);
            if (value == null || value.trim().isEmpty()) {
                continue;
            }
            // For example, "3, 0, 5" adds 3 to maleDetail0 and 5 to maleDetail2, and skips the
            // zero. An entry that is not a number makes parseInt throw and stops the load.
            String[] counts = value.split(",");
            for (int i = 0; i < counts.length; i++) {
                int count = Integer.parseInt(counts[i].trim());
                if (count > 0) {
                    boundHashOps.increment(stage[0] + i, count);
                }
            }
        }
    }

    abstract void loadMallFaceSta(FaceDataContent item, Long mallId, String dateStr, BoundHashOperations boundHashOps);

    abstract void loadGateFaceSta(FaceDataContent item, Long gateId, String dateStr, BoundHashOperations boundHashOps);

    abstract void loadFloorFaceSta(FaceDataContent item, Long floorId, String dateStr, BoundHashOperations boundHashOps);

    abstract void loadZoneFaceSta(FaceDataContent item, Long zoneId, String dateStr, BoundHashOperations boundHashOps);

    /**
     * The direction-1 captures of the mall in this writer's period, for person de-duplication.
     */
    protected abstract List<FaceRecognition> getFaceRecognitionList(Date date, Long mallId);

    abstract String dateType();

    /**
     * The returned handler should feed rows to putFaceSta2Redis or a similar method, and must add
     * to the bound hash it is given.
     */
    abstract RowCallbackHandler getFaceStaRowCallBackHandler(BoundHashOperations<Object, String, Object> boundHashOps);

    abstract String getDateStr(Date date);

    /**
     * Returning false means a missing person set is not filled, so every capture then counts as a
     * new person for that hash.
     */
    abstract boolean needLoadPersonUnids(Date counttime);
}
