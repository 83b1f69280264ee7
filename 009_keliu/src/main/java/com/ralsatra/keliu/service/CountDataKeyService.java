/*
 * Loads counting rows from the DAO for a given date and caches them in Redis as a set under a key
 * the caller supplies. The public methods differ only in which DAO query they call (gate, mall,
 * zone or floor, at day, hour or minute level), and each passes its rows to dataHandler.
 * dataHandler turns each row into an "orgId:time" string, adds these to the set and sets the key's
 * expiry based on how far the date lies in the past.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.dao.CountDataKeyDao;
import com.ralsatra.keliu.model.CountData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.BoundSetOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class CountDataKeyService {


    public final Logger logger = LoggerFactory.getLogger(CountDataKeyService.class);

    @Resource
    private CountDataKeyDao countDataKeyDao;

    @Resource
    private RedisTemplate<String, String> redisTemplate;

    /**
     * 将满足条件的所有<监控点>数据 <天> 缓存进redis
     */
    public void addGateDay(Date date, String key) {
        // The key comes from the caller and is not built from the date. Because adding to a set
        // keeps existing members, repeated calls with the same key add to what is already cached.
        List<CountData> gateDay = countDataKeyDao.getGateDay(date);
        logger.debug("开始加载 <监控点> <天级> CountDataKey缓存 key:{}", key);
        dataHandler(key, date, gateDay);
    }

    /**
     * 将满足条件的所有<监控点>数据 <小时> 缓存进redis
     */
    public void addGateHour(Date date, String key) {
        List<CountData> gateHour = countDataKeyDao.getGateHour(date);
        logger.debug("开始加载 <监控点> <小时级> CountDataKey缓存 key:{}", key);
        dataHandler(key, date, gateHour);
    }

    /**
     * 将满足条件的所有<监控点>数据 <分钟> 缓存进redis
     */
    public void addGateMinute(Date date, String key) {
        List<CountData> gateMinute = countDataKeyDao.getGateMinute(date);
        logger.debug("开始加载 <监控点> <分钟级> CountDataKey缓存 key:{}", key);
        dataHandler(key, date, gateMinute);
    }

    /**
     * 将满足条件的所有<商场>数据 <天> 缓存进redis
     */
    public void addMallDay(Date date, String key) {
        List<CountData> mallDay = countDataKeyDao.getMallDay(date);
        logger.debug("开始加载 <商场> <天级> CountDataKey缓存 key:{}", key);
        dataHandler(key, date, mallDay);
    }


    /**
     * 将满足条件的所有<商场>数据 <小时> 缓存进redis
     */
    public void addMallHour(Date date, String key) {
        List<CountData> mallHour = countDataKeyDao.getMallHour(date);
        logger.debug("开始加载 <商场> <小时级> CountDataKey缓存 key:{}", key);
        dataHandler(key, date, mallHour);
    }

    /**
     * 将满足条件的所有<商场>数据 <分钟> 缓存进redis
     */
    public void addMallMinute(Date date, String key) {
        List<CountData> mallMinute = countDataKeyDao.getMallMinute(date);
        logger.debug("开始加载 <商场> <分钟级> CountDataKey缓存 key:{}", key);
        dataHandler(key, date, mallMinute);
    }

    /**
     * 将满足条件的所有<区域>数据 <天> 缓存进redis
     */
    public void addZoneDay(Date date, String key) {
        List<CountData> zoneDay = countDataKeyDao.getZoneDay(date);
        logger.debug("开始加载 <区域> <天级> CountDataKey缓存 key:{}", key);
        dataHandler(key, date, zoneDay);
    }

    /**
     * 将满足条件的所有<区域>数据 <小时> 缓存进redis
     */
    public void addZoneHour(Date date, String key) {
        List<CountData> zoneHour = countDataKeyDao.getZoneHour(date);
        logger.debug("开始加载 <区域> <小时级> CountDataKey缓存 key:{}", key);
        dataHandler(key, date, zoneHour);
    }

    /**
     * 将满足条件的所有<区域>数据 <分钟> 缓存进redis
     */
    public void addZoneMinute(Date date, String key) {
        List<CountData> zoneMinute = countDataKeyDao.getZoneMinute(date);
        logger.debug("开始加载 <区域> <分钟级> CountDataKey缓存 key:{}", key);
        dataHandler(key, date, zoneMinute);
    }

    /**
     * 将满足条件的所有<楼层>数据 <天> 缓存进redis
     */
    public void addFloorDay(Date date, String key) {
        List<CountData> floorDay = countDataKeyDao.getFloorDay(date);
        logger.debug("开始加载 <楼层> <天级> CountDataKey缓存 key:{}", key);
        dataHandler(key, date, floorDay);
    }

    /**
     * 将满足条件的所有<楼层>数据 <小时> 缓存进redis
     */
    public void addFloorHour(Date date, String key) {
        List<CountData> floorHour = countDataKeyDao.getFloorHour(date);
        logger.debug("开始加载 <楼层> <小时级> CountDataKey缓存 key:{}", key);
        dataHandler(key, date, floorHour);
    }

    /**
     * 将满足条件的所有<楼层>数据 <分钟> 缓存进redis
     */
    public void addFloorMinute(Date date, String key) {
        List<CountData> floorMinute = countDataKeyDao.getFloorMinute(date);
        logger.debug("开始加载 <楼层> <分钟级> CountDataKey缓存 key:{}", key);
        dataHandler(key, date, floorMinute);
    }

    /**
     * 处理 1.输出到redis 2.根据时间设置 ttl
     *
     * @param data 被处理数据
     */
    private void dataHandler(String key, Date date, List<CountData> data) {
        List<String> values = new ArrayList<>();
        if (data != null && data.size() > 0) {
            // Minute precision. For example, orgId 12 yields "12:" followed by twelve digits for
            // year, month, day, hour and minute. Two rows with the same org and minute give the
            // same string and become one set member.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            data.forEach(item -> {
                String value = item.getOrgId() + ":" + sdf.format(item.getCountTime());
                values.add(value);
            });
        }
        // Redis keeps no empty set. So when there are no rows (null or empty list), the single
        // member "placeholder" is written, which keeps the key in existence and gives the expire
        // below a key to act on.
        if (values.isEmpty()) {
            values.add("placeholder");
        }
        BoundSetOperations<String, String> boundSetOperations = redisTemplate.boundSetOps(key);
        boundSetOperations.add(values.toArray(new String[0]));
        // A date more than three days before now gets a 6-hour TTL, and a more recent one gets 2
        // days; for example, a date four days back expires after 6 hours. Each call replaces any
        // TTL the key already had. A null date throws here, after the members have already been
        // added.
        if ((System.currentTimeMillis() - date.getTime()) > TimeUnit.DAYS.toMillis(3)) {
            boundSetOperations.expire(6, TimeUnit.HOURS);
        } else {
            boundSetOperations.expire(2, TimeUnit.DAYS);
        }
    }


}
