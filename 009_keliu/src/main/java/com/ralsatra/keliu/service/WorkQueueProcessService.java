/*
 * Checks whether an incoming raw face record, passenger-count record or processed face record
 * already exists in the database. It compares composite keys against per-day sets loaded from the
 * DAOs and cached in a map the caller passes in. Each method derives a day key and fills that map
 * entry from the matching DAO's selCacheInfo when the entry is missing or empty. It then builds
 * the record's own key and tests membership. On a miss, the key is removed from the matching Redis
 * set for that day and false is returned; reusing one map across calls avoids querying the same
 * day again.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.content.CountDataContent;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.dao.CountDataDao;
import com.ralsatra.keliu.dao.FaceRecognitionDao;
import com.ralsatra.keliu.dao.FaceRecognitionRawDao;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.CountData;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class WorkQueueProcessService {


    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private FaceRecognitionRawDao faceRecognitionRawDao;
    @Autowired
    private FaceRecognitionDao faceRecognitionDao;

    @Autowired
    private CountDataDao countDataDao;
    @Autowired
    private OrgCacheService orgCacheService;


    /**
     * SimpleDateFormat is not thread-safe, so this singleton service gives each thread its own
     * formatter through ThreadLocal.
     */
    private ThreadLocal<SimpleDateFormat> shortFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));
    private ThreadLocal<SimpleDateFormat> longFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
    private Logger logger = LoggerFactory.getLogger(WorkQueueProcessService.class);

    /**
     * Returns true when the raw face table has a row with the same channel, second-precision time
     * and person id, each key shaped like channel:yyyyMMddHHmmss:personId.
     */
    public boolean isRawFaceDataInDB(Map<String, Set> dbKeyMap, FaceDataContent faceDataContent) {
        Date countDate = faceDataContent.getCountDate();
        String shortDateStr = DateUtil.format(DateUtil.FORMAT_SHORT, countDate);
        String key = "faceData:" + shortDateStr;
        Set<String> set = dbKeyMap.get(key);
        SimpleDateFormat simpleLongFormat = longFormat.get();
        // An empty set counts as not loaded, so a day with no rows is queried again on every call.
        if (set == null || set.size() <= 0) {
            set = new HashSet<>();
            List<FaceRecognition> faceRecognitions = faceRecognitionRawDao.selCacheInfo(countDate);
            for (FaceRecognition faceRecognition : faceRecognitions) {

                String unid = faceRecognition.getUnid();
                Date counttime = faceRecognition.getCounttime();
                String channelSerialnum = faceRecognition.getChannelSerialnum();
                // Times are formatted only to the second, so two records with the same channel,
                // person and second map to one key.
                String dateStr = simpleLongFormat.format(counttime);
                set.add(channelSerialnum + ":" + dateStr + ":" + unid);
            }
            dbKeyMap.put(key, set);
        }
        String channelSerialnum = faceDataContent.getChannelSerialnum();
        String dateStr = simpleLongFormat.format(countDate);
        String unid = faceDataContent.getPersonId();
        String redisKey = channelSerialnum + ":" + dateStr + ":" + unid;
        if (set.contains(redisKey)) {
            return true;
        }
        // On a miss the key is removed from that day's Redis set named faceRecognitionRawKey plus
        // yyyyMMdd.
        redisTemplate.boundSetOps("faceRecognitionRawKey:" + shortDateStr).remove(redisKey);
        return false;
    }


    /**
     * The key here has no person id, only channel:yyyyMMddHHmmss. The day comes from the content's
     * countdate, but the time part on the content side comes from getCreateTime, while loaded rows
     * use getCountTime.
     */
    public Boolean isCountDataInDB(Map<String, Set> keyMap, CountDataContent countDataContent) {
        Date countDate = countDataContent.getCountdate();
        // The cache-map key and the Redis set name below are built from the same string, but one
        // lives in the local map and the other in Redis.
        String key = "countDataRawKey:" + DateUtil.format("yyyyMMdd", countDate);
        Set<String> set = keyMap.get(key);
        if (set == null || set.size() <= 0) {
            set = new HashSet<>();
            List<CountData> countDatas = countDataDao.selCacheInfo(countDate);

            for (CountData countData : countDatas) {

                Date countTime = countData.getCountTime();
                String channelSerialnum = countData.getChannelSerialnum();
                String format = longFormat.get().format(countTime);
                set.add(channelSerialnum + ":" + format);
            }
            keyMap.put(key, set);
        }
        String channelSerialnum = countDataContent.getChannelno();
        String format = longFormat.get().format(countDataContent.getCreateTime());
        String redisKey = channelSerialnum + ":" + format;
        if (set.contains(redisKey)) {
            return true;
        }
        redisTemplate.boundSetOps("countDataRawKey:" + shortFormat.get().format(countDate)).remove(redisKey);
        return false;
    }

    /**
     * Works like the raw face check but against the faceRecognition table via faceRecognitionDao,
     * and clears a Redis set kept per day and per mall.
     */
    public Boolean isFaceDataInDB(Map<String, Set> keyMap, FaceDataContent faceDataContent, Map<String, Channel> channelMap) {
        Date countDate = faceDataContent.getCountDate();
        String key = "faceRecognitionList:" + shortFormat.get().format(countDate);
        Set<String> set = keyMap.get(key);
        if (set == null || set.size() <= 0) {
            set = new HashSet<>();
            Date date = null;
            try {
                // Formatting with a fixed 00:00:00 and parsing it back truncates countDate to
                // midnight of its day. If parsing fails, date stays null and null is passed to the
                // DAO.
                date = DateUtil.parse("yyyy-MM-dd 00:00:00", DateUtil.format("yyyy-MM-dd 00:00:00", countDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            List<FaceRecognition> faceRecognitions = faceRecognitionDao.selCacheInfo(date);

            for (FaceRecognition faceRecognition : faceRecognitions) {

                String unid = faceRecognition.getUnid();
                Date counttime = faceRecognition.getCounttime();
                String channelSerialnum = faceRecognition.getChannelSerialnum();
                String dateStr = longFormat.get().format(counttime);
                set.add(channelSerialnum + ":" + dateStr + ":" + unid);
            }
            keyMap.put(key, set);
        }
        String channelSerialnum = faceDataContent.getChannelSerialnum();
        String dateStr = longFormat.get().format(faceDataContent.getCountDate());
        String unid = faceDataContent.getPersonId();
        String redisKey = channelSerialnum + ":" + dateStr + ":" + unid;
        if (set.contains(redisKey)) {
            return true;
        }

        // 按日期和mallId拼出redis key后移除
        Channel channel = channelMap.get(faceDataContent.getChannelSerialnum());
        // The Redis set name needs the channel's mall id, so for an unknown channel or one without
        // a mall nothing is removed and only a warning is logged.
        if (channel != null && channel.getMallId() != null)
            redisTemplate.boundSetOps("faceRecognitionKey:" + shortFormat.get().format(faceDataContent.getCountDate()) + ":" + channel.getMallId()).remove(redisKey);
        else {
            logger.warn("无法移除faceRecognitionKey {}", redisKey);
        }
        return false;
    }
}
