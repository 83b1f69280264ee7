/*
 * Filters and adjusts raw people-count records in a Spring Batch step. process resolves the
 * record's channel from the cached channel map, drops records with no channel or no count time,
 * then asks isRepeat whether this channel and timestamp pair was already seen for the record's
 * count date. isRepeat keeps one Redis set per count date, seeded from d_count_data on first use
 * and kept alive for two hours. A repeat that differs from its stored status-0 row is passed on
 * carrying only the in/out difference; other repeats are dropped.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.content.CountDataContent;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.service.OrgCacheService;
import com.ralsatra.keliu.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.BoundSetOperations;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SessionCallback;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component("rawCountDataProcessor")
public class RawCountDataProcessor implements ItemProcessor<CountDataContent,CountDataContent>,ItemStream {

    private Logger logger = LoggerFactory.getLogger(RawCountDataProcessor.class);

    @Resource
    private OrgCacheService orgCacheService;

    @Autowired
    private RedisTemplate redisTemplate;


    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public CountDataContent process(CountDataContent item) throws Exception {
        Map<String, Channel> channelMap = orgCacheService.getChannelMap();
        Channel channel = channelMap.get(item.getChannelno());
        if (channel == null) {
            logger.warn("无法查找通道 跳过数据" + item.getChannelno());
            // Returning null makes Spring Batch filter the item out, so it never reaches the
            // writer.
            return null;
        }
        if (item.getCreateTime() == null) {
            logger.warn("CountData数据没有统计时间");
            return null;
        }
        item.setGateId(channel.getGateId());
        // The flag is always reset here, so only the repeat branch below can mark the item true.
        item.setRepeat(false);
        if (isRepeat(item)) {
            logger.warn("重复CountData数据");
            item.setRepeat(true);
            // Fetches the stored status-0 row for the same channel, count time and count date;
            // only innum and outnum are mapped from it.
            List<CountDataContent> countDataContentList = jdbcTemplate.query("select innum,outnum from d_count_data where channel_serialnum = ? and counttime = ? and  countdate = ? and status = 0", new Object[]{item.getChannelno(), item.getCreateTime(), item.getCountdate()}, new BeanPropertyRowMapper<>(CountDataContent.class));
            // The key was already in the Redis set but no status-0 row matches, so there is
            // nothing to diff against and the item is dropped.
            if (countDataContentList.isEmpty()) {
                logger.warn("本次上传的重复数据");
                return null;
            }
            // Only the first matching row is used. Example: stored innum 5 and outnum 2 with
            // incoming 8 and 2 gives innum 3 and outnum 0, so just the increase goes on.
            Integer innumDiff = item.getInnum() - countDataContentList.get(0).getInnum();
            Integer outnumDiff = item.getOutnum() - countDataContentList.get(0).getOutnum();
            if (innumDiff == 0 && outnumDiff == 0) {
                logger.warn("值相同的重复数据");
                return null;
            } else {
                item.setInnum(innumDiff);
                item.setOutnum(outnumDiff);
            }
        }
        return item;
    }


    private static final Object countDataRawKeySync = new Object();

    public boolean isRepeat(CountDataContent item) throws Exception {
        // SimpleDateFormat is not thread-safe, and a local instance per call keeps concurrent
        // calls apart.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date counttime = item.getCreateTime();
        StringBuilder sb = new StringBuilder();
        sb.append(item.getChannelno());
        sb.append(":");
        sb.append(sdf.format(counttime));
        // The member has the form channelno:yyyyMMddHHmmss, which is the same form built from
        // database rows below, so both sources compare equal.
        String key = sb.toString();
        String datestr = DateUtil.format("yyyyMMdd",item.getCountdate());
        String countDataRawKey = "countDataRawKey:" + datestr;

        // expire returns false when the key does not exist; when it does exist, the call also
        // resets its lifetime to two hours, which keeps a set in regular use alive.
        if (!redisTemplate.expire(countDataRawKey, 2, TimeUnit.HOURS)) {
            // The lock is static but local to this JVM. The hasKey check inside it repeats the
            // test after the wait, so threads here seed a given set only once.
            synchronized (countDataRawKeySync) {
                if (!redisTemplate.hasKey(countDataRawKey)) {
                    List<CountDataContent> countDataContentList = jdbcTemplate.query("select channel_serialnum as channelno,counttime as createTime from d_count_data where  countdate = ?", new Object[]{item.getCountdate()}, new BeanPropertyRowMapper<>(CountDataContent.class));
                    if (countDataContentList.isEmpty()) {
                        // With no stored rows, the set is created holding only this key, and the
                        // key counts as new.
                        redisTemplate.boundSetOps(countDataRawKey).add(key);
                        return false;
                    } else {
                        List<String> list = new ArrayList<>();
                        for (CountDataContent countDataContent : countDataContentList) {
                            // Rows missing either part are skipped, since they cannot form a
                            // member.
                            if (countDataContent.getChannelno() == null || countDataContent.getCreateTime() == null) {
                                continue;
                            }
                            list.add(countDataContent.getChannelno() + ":" + sdf.format(countDataContent.getCreateTime()));
                        }
                        redisTemplate.execute(new SessionCallback<Object>() {
                            @Override
                            public Object execute(RedisOperations redisOperations) throws DataAccessException {
                                // MULTI and EXEC apply all the chunked adds as one transaction.
                                redisOperations.multi();
                                BoundSetOperations boundSetOperations = redisOperations.boundSetOps(countDataRawKey);
                                final int subSize = 100000;
                                int subCount = list.size();
                                // Members are added 100000 per SADD. For example, 250000 members
                                // gives 3 pages: [0,100000), [100000,200000) and [200000,250000).
                                // An empty list gives 0 pages and no add.
                                int subPageTotal = (subCount / subSize + (subCount % subSize > 0 ? 1 : 0));
                                int len = subPageTotal - 1;
                                for (int i = 0; i <= len; i++) {
                                    int fromIndex = i * subSize;
                                    int toIndex = (i == len) ? subCount : (i + 1) * subSize;
                                    List<String> subList = list.subList(fromIndex, toIndex);
                                    boundSetOperations.add(subList.toArray(new String[]{}));
                                }
                                redisOperations.exec();
                                return null;
                            }
                        });
                        redisTemplate.expire(countDataRawKey, 2, TimeUnit.HOURS);
                    }

                }
            }
        }
        // SADD returns how many members were new: 1 means first sighting, and 0 means the key was
        // already present, which is the repeat.
        return redisTemplate.boundSetOps(countDataRawKey).add(key) <= 0;
    }

    /**
     * No stream state is kept, so the three ItemStream callbacks do nothing.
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
