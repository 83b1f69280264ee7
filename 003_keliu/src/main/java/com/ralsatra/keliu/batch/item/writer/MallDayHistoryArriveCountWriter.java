/*
 * Sums, per mall and count date, the history arrival counts of customers whose record ids appear
 * in the step's "firstTimePerson" set, and adds them to one daily row in
 * d_mall_day_history_arrive_count. Whether that row exists is decided through a Redis marker hash
 * per date and mall. The marker is loaded from the table under a lock when absent and is created
 * on the first check, so the first writer inserts and later chunks update. The execution context
 * is held in a thread local that open and update set and close clears, so write needs one of them
 * to have run on the same thread.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.MallDayHistoryArriveCount;
import com.ralsatra.keliu.service.OrgCacheService;
import com.ralsatra.keliu.service.RedissonService;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Arrays;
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
import org.springframework.data.redis.core.BoundSetOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 顾客历史到店次数统计
 */
@Component("mallDayHistoryArriveCountWriter")
public class MallDayHistoryArriveCountWriter implements ItemStreamWriter<FaceRecognition> {

    private static final Logger log = LoggerFactory.getLogger(MallDayHistoryArriveCountWriter.class);

    /**
     * These two lock names are fixed, so one lock covers every mall and date, while the write lock
     * below gets the mall id appended and only serialises writes for the same mall.
     */
    private static final String LOCK_PERSON_UNID = "LOCK_Person_Unid";
    private static final String LOCK_HISTORY_ARRIVE = "LOCK_History_Arrive";
    private static final String LOCK_HISTORY_ARRIVE_WRITE = "LOCK_History_Arrive_Write:";

    @Resource
    private RedissonService redissonService;

    @Resource
    private RedisTemplate<String, String> redisTemplate;

    @Resource
    private OrgCacheService orgCacheService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Parameter order is mall_id, account_id, countdate, then the six buckets, and the call in
     * write passes its arguments in that order.
     */
    private final String SQL_INSERT_HISTORY_ARRIVE = "insert into d_mall_day_history_arrive_count(mall_id,account_id,countdate," +
            "once,twice,third,fourth,fifth,more) values (?,?,?,?,?,?,?,?,?)";

    /**
     * Adds this chunk's deltas onto the stored columns, so totals build up across chunks;
     * account_id stays as it was first inserted.
     */
    private final String SQL_UPDATE_HISTORY_ARRIVE = "update d_mall_day_history_arrive_count set once=once+?,twice=twice+?,third=third+?,fourth=fourth+?,fifth=fifth+?,more=more+? where countdate=? and mall_id=?";

    private final String SQL_SELECT_HISTORY_ARRIVE = "select * from d_mall_day_history_arrive_count where countdate=? and mall_id=?";

    private ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        // Stored so write can read the step's shared "firstTimePerson" set without it being passed
        // in.
        executionContextThreadLocal.set(executionContext);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);
    }

    @Override
    public void close() throws ItemStreamException {
        // Clearing it keeps a later step on the same thread from reading this step's context.
        executionContextThreadLocal.remove();
    }

    @Override
    public void write(List<? extends FaceRecognition> items) {
        log.info("开始执行历史到店次数统计");
        Map<String, Gate> gateMap = orgCacheService.getGateMap();
        Map<String,Channel> channelMap = orgCacheService.getChannelMap();
        // Items are summed per mall and count date within one chunk, so each gets one insert or
        // update per chunk. Account id comes from the last counted item for that mall and date.
        Map<List<Object>, MallDayHistoryArriveCount> map = new HashMap<>();
        for (FaceRecognition item : items) {
            // Only person type 0 is counted; every other type is skipped before any lookup.
            if (item.getPersonType().shortValue() != 0) continue;// 仅顾客
            String channelSerialnum = item.getChannelSerialnum();
            Channel channel = channelMap.get(channelSerialnum);
            if (channel == null) {
                log.info("通道不存在，跳过处理:{}", channelSerialnum);
                continue;
            }
            Long gateId = channel.getGateId();
            // The gate map is keyed by the gate id as a string; the gate is only checked for
            // existence, and a missing channel or gate drops the item.
            Gate gate = gateMap.get(String.valueOf(gateId));
            if (gate == null) {
                log.info("监控点不存在，跳过处理:{}", gateId);
                continue;
            }
            ExecutionContext executionContext = executionContextThreadLocal.get();
            // Read again for each item; if the context holds no set, no item in the chunk is
            // counted.
            Set<Long> firstTimePerson = (Set<Long>) executionContext.get("firstTimePerson");
            if (firstTimePerson != null && firstTimePerson.contains(item.getId())) { //仅统计当日第一次到店的人员
                long mallId = item.getMallId();
                long accountId = item.getAccountId();
                // The key is a two-element list, which compares by its elements, so items with the
                // same mall id and an equal Date share one accumulator.
                MallDayHistoryArriveCount data = map.computeIfAbsent(Arrays.asList(mallId, item.getCountdate()), x -> new MallDayHistoryArriveCount());
                data.setMallId(mallId);
                data.setAccountId(accountId);
                data.setCountdate(item.getCountdate());
                data.add(item.getHistoryArrivalCount().shortValue());
            } else {
                log.info("不是今天第一次到店，跳过到店次数统计处理");
            }
        }
        for (MallDayHistoryArriveCount count : map.values()) {
            // lockAndRun only logs what the runnable throws and skips it without the lock, so the
            // outcome is carried out and thrown here.
            RuntimeException[] failure = {new IllegalStateException("历史到店次数未写入,mallId:" + count.getMallId())};
            redissonService.lockAndRun(LOCK_HISTORY_ARRIVE_WRITE + count.getMallId(), 5 * 60L, 5 * 60L - 1, () -> {
                try {
                    // This check also creates the marker when it is missing, so a later chunk for
                    // the same mall and date finds it and updates instead of inserting again.
                    boolean exist = mallDayDataExist(count.getCountdate(), count.getMallId());
                    if (exist) {
                        log.info("更新历史到店次数");
                        jdbcTemplate.update(SQL_UPDATE_HISTORY_ARRIVE, count.getOnce(), count.getTwice(),count.getThird(),count.getFourth(),count.getFifth(),count.getMore(),
                                count.getCountdate(),count.getMallId());
                    } else {
                        log.info("新增历史到店次数");
                        try {
                            jdbcTemplate.update(SQL_INSERT_HISTORY_ARRIVE, count.getMallId(),count.getAccountId(),count.getCountdate(),count.getOnce(),count.getTwice(),count.getThird(),count.getFourth(),count.getFifth(),count.getMore());
                        } catch (RuntimeException e) {
                            // Removing the marker after a failed insert lets the next attempt find
                            // no marker and insert again, rather than updating a row that was
                            // never written.
                            redisTemplate.delete(getHistoryArriveCountRedisKey(count.getCountdate(), count.getMallId()));
                            throw e;
                        }
                    }
                    failure[0] = null;
                } catch (RuntimeException e) {
                    failure[0] = e;
                }
            });
            // The first failing mall ends write with its exception, and the malls still left in
            // the map are not written in this call.
            if (failure[0] != null) {
                throw failure[0];
            }
        }
        log.info("历史到店次数统计结束");
    }

    /**
     * For mall 12 this yields "personUnidSet:" followed by the date as yyyyMMdd, a colon and 12.
     */
    public String getHistoryPersonUnidRedisKey(Date countDate,long mallId){
        String dateStr = DateUtil.format("yyyyMMdd", countDate);
        return "personUnidSet:" + dateStr + ":" + mallId;
    }

    public String getHistoryArriveCountRedisKey(Date countDate,long mallId) {
        String dateStr = DateUtil.format("yyyyMMdd", countDate);
        return "historyArriveCount:" + dateStr + ":" + mallId;
    }

    /**
     * The key is checked once before taking the lock and again inside it, so only the first of
     * several concurrent callers queries the table. If no row matches, no marker is set and the
     * next call queries again.
     */
    public void loadHistoryArriveCountKey2Redis(Date countDate,long mallId) {
        String key = getHistoryArriveCountRedisKey(countDate, mallId);
        if(!redisTemplate.hasKey(key)){
            redissonService.lockAndRun(LOCK_HISTORY_ARRIVE, 5 * 60L, 5 * 60L - 1, () -> {
                if(!redisTemplate.hasKey(key)){
                    List<MallDayHistoryArriveCount> list = jdbcTemplate.query(SQL_SELECT_HISTORY_ARRIVE, new BeanPropertyRowMapper<>(MallDayHistoryArriveCount.class),countDate,mallId);
                    for(MallDayHistoryArriveCount data : list){
                        log.info("开始load历史到店次数key值到redis,mallId:{},countDate:{}",data.getMallId(),data.getCountdate());
                        String redisKey = getHistoryArriveCountRedisKey(data.getCountdate(), data.getMallId());
                        BoundHashOperations<String, Object, Object> op = redisTemplate.boundHashOps(redisKey);
                        op.increment("flag", 1);
                        // The marker lasts one day, after which the existence check goes back to
                        // the table.
                        op.expire(1, TimeUnit.DAYS);
                    }
                }
            });
        }
    }

    /**
     * Fills a Redis set with the person_unid of status 1 records for the date and mall, using the
     * same check, lock and check-again pattern. An empty result adds no members, so the key stays
     * absent and a later call queries again.
     */
    public void loadMallDayPersonUnid2Redis(Date countDate,long mallId){
        String redisKey = getHistoryPersonUnidRedisKey(countDate, mallId);
        if(!redisTemplate.hasKey(redisKey)){
            redissonService.lockAndRun(LOCK_PERSON_UNID, 5 * 60L, 5 * 60L - 1, () -> {
                if(!redisTemplate.hasKey(redisKey)){
                    log.info("开始load今日到店人员personUnid,mallId:{},countDate:{}",mallId,countDate);
                    List<String> personUnidList = jdbcTemplate.queryForList("select person_unid from d_face_recognition where countdate=? and mall_id=? and status=1",String.class, countDate, mallId);
                    BoundSetOperations<String, String> setOperations = redisTemplate.boundSetOps(redisKey);
                    personUnidList.forEach(setOperations::add);
                    setOperations.expire(1, TimeUnit.DAYS);
                }
            });
        }
    }

    /**
     * Returns true when the marker already existed or was loaded from the table; otherwise it
     * creates the marker and returns false, telling the caller to insert.
     */
    public boolean mallDayDataExist(Date countDate,long mallId){
        String key = getHistoryArriveCountRedisKey(countDate, mallId);
        loadHistoryArriveCountKey2Redis(countDate,mallId);
        boolean result = redisTemplate.hasKey(key);
        if(!result){
            //标记该日数据已写入，有效期一天
            BoundHashOperations<String, Object, Object> ops = redisTemplate.boundHashOps(key);
            ops.increment("flag", 1);
            ops.expire(1, TimeUnit.DAYS);
        }
        return result;
    }

}
