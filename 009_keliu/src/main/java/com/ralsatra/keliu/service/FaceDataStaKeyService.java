/*
 * Loads gate, mall, zone and floor statistic rows from the DAO for one date and adds them to a
 * Redis set under the caller's key as members of the form "orgId:time". Each public method picks
 * one DAO query and a day or hour granularity, then hands off to dataHandler. dataHandler formats
 * the members, adds them and sets the key's expiry. Hourly sets expire after 2 hours; daily sets
 * expire after 2 days, or after 2 hours when the date is more than 3 days old.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.dao.FaceDataStaKeyDao;
import com.ralsatra.keliu.model.FaceStaData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.BoundSetOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class FaceDataStaKeyService {

    @Resource
    private FaceDataStaKeyDao keyDao;

    @Resource
    private RedisTemplate<String, String> redisTemplate;

    /**
     * Daily variants pass isHour false, so members are built from countDate formatted as yyyyMMdd;
     * the hourly variants use countTime with yyyyMMddHH.
     */
    public void addGateDay(Date date, String key) {
        List<FaceStaData> gateDay = keyDao.getGateDay(date);
        dataHandler(key, date, gateDay, false);
    }

    public void addGateHour(Date date, String key) {
        List<FaceStaData> gateHour = keyDao.getGateHour(date);
        dataHandler(key, date, gateHour, true);
    }

    public void addMallDay(Date date, String key) {
        List<FaceStaData> mallDay = keyDao.getMallDay(date);
        dataHandler(key, date, mallDay, false);
    }

    public void addMallHour(Date date, String key) {
        List<FaceStaData> mallHour = keyDao.getMallHour(date);
        dataHandler(key, date, mallHour, true);
    }

    public void addZoneDay(Date date, String key) {
        List<FaceStaData> zoneDay = keyDao.getZoneDay(date);
        dataHandler(key, date, zoneDay, false);
    }

    public void addZoneHour(Date date, String key) {
        List<FaceStaData> zoneHour = keyDao.getZoneHour(date);
        dataHandler(key, date, zoneHour, true);
    }

    public void addFloorDay(Date date, String key) {
        List<FaceStaData> floorDay = keyDao.getFloorDay(date);
        dataHandler(key, date, floorDay, false);
    }

    public void addFloorHour(Date date, String key) {
        List<FaceStaData> floorHour = keyDao.getFloorHour(date);
        dataHandler(key, date, floorHour, true);
    }

    /**
     * Builds one member per row by joining orgId, a colon and the formatted time; for example,
     * orgId 17 at hour granularity gives "17:" followed by ten digits. A null or empty list
     * produces no rows.
     */
    private void dataHandler(String key, Date date, List<FaceStaData> data, boolean isHour) {
        List<String> values = new ArrayList<>();
        if (data != null && data.size() > 0) {
            SimpleDateFormat sdf;
            if (isHour) {
                sdf = new SimpleDateFormat("yyyyMMddHH");
            } else {
                sdf = new SimpleDateFormat("yyyyMMdd");
            }
            data.forEach(item -> {
                String value = item.getOrgId() + ":" + sdf.format(isHour ? item.getCountTime() : item.getCountDate());
                values.add(value);
            });
        }
        // 无数据时写入占位值
        if (values.isEmpty()) {
            // Redis does not keep empty sets, so without this member the key would not exist and
            // the expire calls below would have nothing to act on.
            values.add("placeholder");
        }
        BoundSetOperations<String, String> boundSetOperations = redisTemplate.boundSetOps(key);
        // Adding is cumulative: members already in the set stay, and set semantics ignore
        // duplicates.
        boundSetOperations.add(values.toArray(new String[0]));
        if (isHour) {
            boundSetOperations.expire(2, TimeUnit.HOURS);
        } else {
            // 3天前的数据缓存2小时
            if ((System.currentTimeMillis() - date.getTime()) > TimeUnit.DAYS.toMillis(3L)) {
                boundSetOperations.expire(2, TimeUnit.HOURS);
            } else {
                boundSetOperations.expire(2, TimeUnit.DAYS);
            }
        }
    }
}
