/*
 * Turns one uploaded multi-person count record into a Retention for a Spring Batch step. It finds
 * the channel in the org cache and clamps each record's center point into -10000..10000. It then
 * checks for a repeat upload against a Redis set per count day, which isRepeat seeds from
 * d_retention_raw when the set is missing. A repeat is matched to the stored rows instead of being
 * built again. A null return filters the item out of the step, and the ItemStream methods keep no
 * state.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.content.MultiPCountRecordContent;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.Retention;
import com.ralsatra.keliu.service.OrgCacheService;
import com.ralsatra.keliu.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class HeatMapDataProcessor implements ItemProcessor<MultiPCountRecordContent, Retention>, ItemStream {

    private Logger logger = LoggerFactory.getLogger(RawCountDataProcessor.class);

    @Autowired
    private OrgCacheService orgCacheService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private RedisTemplate redisTemplate;

    @Override
    public Retention process(MultiPCountRecordContent item) throws Exception {
        // The channel map is read on every call, so channels added to the cache are seen without
        // restarting; an unknown channel number filters the item out.
        Map<String, Channel> channelMap = orgCacheService.getChannelMap();
        Channel channel = channelMap.get(item.getChannelno());
        if (channel == null) {
            logger.warn("无法查找通道 跳过数据" + item.getChannelno());
            return null;
        }
        for (MultiPCountRecordContent.Record record : item.getRecords()) {
            // If either center coordinate is missing, both are set to 0, so a half-known point is
            // never kept.
            if (record.getFx() == null || record.getFy() == null) {
                //计数满足条件，但是中心点找不到，设置为默认值
                record.setFx(0);
                record.setFy(0);
            }
            // Clamping example: fx 12000 becomes 10000 and fy -15000 becomes -10000; values inside
            // the range pass unchanged.
            if (record.getFx() > 10000) {
                record.setFx(10000);
            } else if (record.getFx() < -10000) {
                record.setFx(-10000);
            }
            if (record.getFy() > 10000) {
                record.setFy(10000);
            } else if (record.getFy() < -10000) {
                record.setFy(-10000);
            }
        }
        //查看上传数据是否已经入库
        if (isRepeat(item)) {
            logger.warn("重复retentionData数据");
            // Rows are matched on channel, on the count day (counttime formatted to the short date
            // and parsed back, which drops the time of day) and on the exact counttime.
            List<Retention> retentionList = jdbcTemplate.query("select device_serialnum,channel_serialnum,gate_id,num,counttime,countdate" +
                            " from d_retention_raw" +
                            " where channel_serialnum = ? and countdate = ? and counttime = ?",
                    new Object[]{item.getChannelno(), DateUtil.parse(DateUtil.FORMAT_SHORT, DateUtil.format(DateUtil.FORMAT_SHORT, item.getCounttime())), item.getCounttime()},
                    new BeanPropertyRowMapper<>(Retention.class));
            // The key was already in the Redis set but no row is stored for it yet, which the log
            // treats as a repeat within this upload, so nothing is emitted.
            if (retentionList.isEmpty()) {
                logger.warn("本次上传的重复数据");
                return null;
            } else {
                // The stored rows are summed (each resend adds one). Like a resent count, the first
                // row goes on with the difference: stored 3 and uploaded 5 returns it with num 2, so
                // the raw rows and the gate retention add up to 5. Its heat-map records were written with
                // the first upload, so it carries none; mall and account come from the channel.
                Integer numDiff = item.getRecords().size() - retentionList.stream().mapToInt(Retention::getNum).sum();
                // Equal totals mean the resend adds nothing, so the item is filtered out rather
                // than written with num 0.
                if (numDiff == 0) {
                    logger.warn("值相同的重复数据");
                    return null;
                }
                retentionList.get(0).setNum(numDiff);
                retentionList.get(0).setRecords(new ArrayList<>());
                retentionList.get(0).setMallId(channel.getMallId());
                retentionList.get(0).setAccountId(channel.getAccountId());
                return retentionList.get(0);
            }
        }
        //设置retention
        Retention retention = new Retention();
        retention.setDeviceSerialnum(channel.getDeviceSerialnum());
        retention.setChannelSerialnum(channel.getSerialnum());
        retention.setGateId(channel.getGateId());
        // num is the record count, so an upload with three records counts three retained people.
        retention.setNum(item.getRecords().size());
        retention.setCounttime(item.getCounttime());
        retention.setMallId(channel.getMallId());
        retention.setAccountId(channel.getAccountId());
        List<MultiPCountRecordContent.Record> records = item.getRecords();
        // With no records, the Retention keeps whatever record list it starts with, and only the
        // count fields are set.
        if (records != null && records.size() > 0) {
            List<Retention.Record> retentionRecords = new ArrayList<>();
            // Each heat-map record repeats the channel's gate, device and serial plus the upload's
            // counttime, so it can be stored without its parent Retention.
            for (MultiPCountRecordContent.Record record : records) {
                Retention.Record retentionRecord = new Retention.Record();
                retentionRecord.setCounttime(item.getCounttime());
                retentionRecord.setGateId(channel.getGateId());
                retentionRecord.setDeviceSerialnum(channel.getDeviceSerialnum());
                retentionRecord.setChannelSerialnum(channel.getSerialnum());

                retentionRecord.setX(record.getX());
                retentionRecord.setY(record.getY());
                retentionRecord.setFx(record.getFx());
                retentionRecord.setFy(record.getFy());
                retentionRecord.setRx(record.getRx());
                retentionRecord.setRy(record.getRy());
                retentionRecord.setScore(record.getScore());
                retentionRecord.setSize(record.getSize());

                retentionRecords.add(retentionRecord);
            }
            retention.setRecords(retentionRecords);
        }
        return retention;
    }

    /**
     * Static, so every instance in this JVM shares the one lock that serializes seeding the day
     * set from the database.
     */
    private static final Object retentionRawKeySync = new Object();

    /**
     * 是否重复上传数据
     *
     * @param item
     * @return true 重复数据
     * @throws Exception
     */
    public boolean isRepeat(MultiPCountRecordContent item) throws Exception {
        // SimpleDateFormat is not thread-safe, so new formatters are made on each call instead of
        // being shared across batch threads. The member key is the channel number, a colon and a
        // 14-digit timestamp. The set name is "retentionRawKey:" plus the 8-digit day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat sdfkey = new SimpleDateFormat("yyyyMMdd");
        Date counttime = item.getCounttime();
        StringBuilder sb = new StringBuilder();
        sb.append(item.getChannelno());
        sb.append(":");
        sb.append(sdf.format(counttime));
        String key = sb.toString();
        String datestr = sdfkey.format(item.getCounttime());
        String retentionRawKey = "retentionRawKey:" + datestr;
        // EXPIRE returns false when the set does not exist. So one call both pushes the set's
        // lifetime out to two days and detects that it must be seeded.
        boolean expare = redisTemplate.expire(retentionRawKey, 2, TimeUnit.DAYS);
        //提高其他线程的读取效率
        if (!expare) {
            synchronized (retentionRawKeySync) {
                // Checked again inside the lock because another thread may have seeded the set
                // while this one waited.
                if (!redisTemplate.hasKey(retentionRawKey)) {
                    //通道号  和 时间
                    List<Retention> retentionList = jdbcTemplate.query("select channel_serialnum ,counttime" +
                                    " from d_retention_raw" +
                                    " where countdate = ?",
                            new Object[]{DateUtil.parse(DateUtil.FORMAT_SHORT, DateUtil.format(DateUtil.FORMAT_SHORT, item.getCounttime()))},
                            new BeanPropertyRowMapper<>(Retention.class));
                    // No rows exist for the day, so this key is the first one; it is added to
                    // start the set and reported as new.
                    if (retentionList.isEmpty()) {
                        redisTemplate.boundSetOps(retentionRawKey).add(key);
                        return false;
                    }
                    List<String> list = new ArrayList<>();
                    for (Retention retention : retentionList) {
                        if (retention.getChannelSerialnum() != null || retention.getCounttime() != null) {
                            // Stored rows become keys in the same channel:timestamp format, so
                            // they compare equal to keys built from uploads.
                            list.add(retention.getChannelSerialnum() + ":" + sdf.format(retention.getCounttime()));
                        }
                    }
                    redisTemplate.boundSetOps(retentionRawKey).add(list.toArray(new String[0]));
                    redisTemplate.boundSetOps(retentionRawKey).expire(2, TimeUnit.DAYS);
                }
            }
        }
        // SADD returns how many members were added. 0 means the key was already present, so the
        // upload is a repeat, and a new key is recorded for later calls at the same time.
        Long needKey = redisTemplate.boundSetOps(retentionRawKey).add(key);
        return needKey <= 0;
    }

    /**
     * Nothing is saved to or restored from the execution context, so a restarted step rebuilds all
     * duplicate state from Redis and the database.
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
}
