/*
 * Runs read-side queries for the monitoring checks, passing the current time to CheckDao for the
 * no-traffic windows and returning the resources it finds. mallMonitor60 also fills in each
 * result's last modify time, with one extra query per mall.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.dao.CheckDao;
import com.ralsatra.keliu.dao.EntityDao;
import com.ralsatra.keliu.entity.Device;
import com.ralsatra.keliu.entity.Resource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CheckService {

    @Autowired
    private CheckDao checkDao;

    @Autowired
    private EntityDao entityDao;


    public List<Device> getDevice() {
        return checkDao.getDevice();
    }

    /**
     * 广场无进入记录
     */
    public List<Resource> mallMonitor53() {
        Date now = new Date();
        return checkDao.mallMonitor53(now);
    }

    /**
     * 监测广场无进出记录持续1小时,并附上最后修改时间
     */
    public List<Resource> mallMonitor60() {
        Date now = new Date();
        List<Resource> list = checkDao.mallMonitor60(now);
        // Each result costs one getEndModifyTimeByMallId query.
        for (Resource resource : list) {
            resource.setLastModifyTime(getEndModifyTimeStrByMallId(resource.getMallId()));
        }
        return list;
    }

    /**
     * 监测区域无进入记录持续1小时
     */
    public List<Resource> zoneMonitor60() {
        Date now = new Date();
        return checkDao.zoneMonitor60(now);
    }

    public List<Resource> getAllMall() {
        return entityDao.getAllMall();
    }

    private String getEndModifyTimeStrByMallId(Long mallId) {
        // A new formatter is made per call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = checkDao.getEndModifyTimeByMallId(mallId);
        // A mall with no recorded time gets an empty string rather than null.
        return date==null? "" : sdf.format(date);
    }

    /**
     * 区域非异常，但是超过了60分钟没数据
     */
    public List<Resource> zoneNormalMonitor60() {
        Date now = new Date();
        return checkDao.zoneNormalMonitor60(now);
    }

    /**
     * 广场非异常，但是超过了60分钟没数据
     */
    public List<Resource> mallNormalMonitor60() {
        Date now = new Date();
        return checkDao.mallNormalMonitor60(now);
    }
}
