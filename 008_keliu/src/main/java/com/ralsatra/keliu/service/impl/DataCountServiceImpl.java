/*
 * Pulls passenger-count rows from DataCountDaoImpl table by table and posts them over HTTP, with
 * one endpoint per table. Each of the ten query methods keeps its own modify-time cursor. The
 * cursor starts at midnight of the day the bean was built, is passed to the DAO to select rows,
 * and moves to the first returned row's modify time only when the server answers 200 or 500. Every
 * method times its read and its upload in the shared begin/end fields and logs the elapsed whole
 * seconds. lastSuccessTime records the most recent accepted upload and is exposed through its
 * getter and setter.
 */
package com.ralsatra.keliu.service.impl;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.impl.DataCountDaoImpl;
import com.ralsatra.keliu.model.AccountDay;
import com.ralsatra.keliu.model.AccountGateMinute;
import com.ralsatra.keliu.model.AccountHour;
import com.ralsatra.keliu.model.AccountMinute;
import com.ralsatra.keliu.model.FloorDay;
import com.ralsatra.keliu.model.FloorHour;
import com.ralsatra.keliu.model.GateDay;
import com.ralsatra.keliu.model.GateHour;
import com.ralsatra.keliu.model.ShopDay;
import com.ralsatra.keliu.model.ShopHour;
import com.ralsatra.keliu.service.adapter.DataCountService;
import com.ralsatra.keliu.utils.HttpUtil;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * As a default-scoped Spring service this is a single instance, so the cursors and lastSuccessTime
 * persist across calls for the life of the application context.
 */
@Service
public class DataCountServiceImpl implements DataCountService {
    /**
     * Injected into the field after the constructor runs, so the constructor cannot use it; it is
     * first touched by a query method.
     */
    @Autowired
    private DataCountDaoImpl dataCountDaoImpl;
    /**
     * Starts at construction time, so before any accepted upload it reports when the bean was
     * created rather than a real success.
     */
    private Date lastSuccessTime = new Date();
    private final Logger logger = LoggerFactory.getLogger(DataCountServiceImpl.class);

    /**
     * Per-table cursors, each being the modify time the next DAO read starts from; if a first
     * row's getModifytime returns null, the next call falls back to now again.
     */
    Date account_day_modifyTime, account_hour_modifyTime, account_minute_modifyTime, account_gate_minute_modifyTime, floor_day_modifyTime,
            floor_hour_modifyTime, shop_day_modifyTime, gate_day_modifyTime, shop_hour_modifyTime, gate_hour_modifyTime;
    /**
     * Millisecond scratch values reused by every query method, which overwrites them before the
     * read and again before the upload, so they only have meaning inside one call.
     */
    long begin, end;
    /**
     * Computed once and never refreshed, so any cursor that falls back to it restarts from the
     * same midnight even days later.
     */
    Date now;

    public DataCountServiceImpl(){
        // Every cursor starts null so that each method substitutes now on its own first call.
        account_day_modifyTime = account_hour_modifyTime = account_minute_modifyTime = account_gate_minute_modifyTime
                =floor_day_modifyTime = floor_hour_modifyTime = shop_day_modifyTime = gate_day_modifyTime = shop_hour_modifyTime
                = gate_hour_modifyTime = null;
        now = null;
        LocalDate localDate = LocalDate.now();//本地日期
        // Example: a bean created at 14:30 local time gets 00:00 of that day in the JVM default
        // zone, so the first read of each table covers rows modified since that midnight.
        now = Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @Override
    public List<AccountDay> account_day_query() throws IOException {
        // A null cursor falls back to now, so the DAO never receives null here.
        if (account_day_modifyTime == null) account_day_modifyTime = now;
        begin = System.currentTimeMillis();
        // tempList is also the return value, so callers get the rows read even when the upload is
        // rejected.
        List<AccountDay> tempList = dataCountDaoImpl.account_day_query(account_day_modifyTime);
        end = System.currentTimeMillis();
        // Integer division truncates: a 2500 ms read logs 2, and anything under 1000 ms logs 0.
        logger.info("广场天数据查询,[TIME][{}]", (end-begin)/1000);
        // An empty result sends nothing and leaves the cursor where it is, so the next call
        // repeats the same read.
        if (tempList.size()>0) {
            begin = System.currentTimeMillis();
            // The cursor and lastSuccessTime change only inside this callback, which captures
            // tempList and writes the instance fields.
            HttpUtil.send("/api/v1/passenger/plazaDay", tempList, message -> {
                Integer code = message.getMsgCode();
                // Both 200 and 500 count as accepted; any other code is only logged and leaves the
                // cursor unchanged, so the same rows are read and sent again on the next call.
                if (code == 200 || code == 500) {
                    // The new cursor is the first row's modify time in the order the DAO returned;
                    // for rows stamped 10:05 then 09:50, the cursor becomes 10:05.
                    account_day_modifyTime = tempList.get(0).getModifytime();
                    lastSuccessTime = new Date();
                }else{
                    logger.warn("调用失败：account_day_query,code:" + message.getMsgCode() + ",info:" + message.getMsgInfo());
                }
            }, Global.atoken);
            end = System.currentTimeMillis();
            logger.info("广场天数据上传,[TIME][{}]", (end-begin)/1000);
        }
        return tempList;
    }

    @Override
    public List<AccountHour> account_hour_query() throws IOException {
        if (account_hour_modifyTime == null) account_hour_modifyTime = now;
        begin = System.currentTimeMillis();
        List<AccountHour> tempList = dataCountDaoImpl.account_hour_query(account_hour_modifyTime);
        end = System.currentTimeMillis();
        logger.info("广场小时数据查询,[TIME][{}]", (end-begin)/1000);
        if (tempList.size()>0) {
            begin = System.currentTimeMillis();
            HttpUtil.send("/api/v1/passenger/plazaHour", tempList, message -> {
                Integer code = message.getMsgCode();
                if (code == 200 || code == 500) {
                    account_hour_modifyTime = tempList.get(0).getModifytime();
                    lastSuccessTime = new Date();
                }else{
                    logger.warn("调用失败：account_hour_query,code:" + message.getMsgCode() + ",info:" + message.getMsgInfo());
                }
            }, Global.atoken);
            end = System.currentTimeMillis();
            logger.info("广场小时数据上传,[TIME][{}]", (end-begin)/1000);
        }
        return tempList;
    }

    @Override
    public List<AccountMinute> account_minute_query() throws IOException {
        if (account_minute_modifyTime == null) account_minute_modifyTime = now;
        begin = System.currentTimeMillis();
        List<AccountMinute> tempList = dataCountDaoImpl.account_minute_query(account_minute_modifyTime);
        end = System.currentTimeMillis();
        logger.info("广场十分钟数据查询,[TIME][{}]", (end-begin)/1000);
        if (tempList.size()>0) {
            begin = System.currentTimeMillis();
            HttpUtil.send("/api/v1/passenger/plazaTenMins", tempList, message -> {
                Integer code = message.getMsgCode();
                if (code == 200 || code == 500) {
                    account_minute_modifyTime = tempList.get(0).getModifytime();
                    lastSuccessTime = new Date();
                }else{
                    logger.warn("调用失败：account_minute_query,code:" + message.getMsgCode() + ",info:" + message.getMsgInfo());
                }
            }, Global.atoken);
            end = System.currentTimeMillis();
            logger.info("广场十分钟数据上传,[TIME][{}]", (end-begin)/1000);
        }
        return tempList;
    }

    @Override
    public List<AccountGateMinute> account_gate_minute_query() throws IOException {
        if (account_gate_minute_modifyTime == null) account_gate_minute_modifyTime = now;
        begin = System.currentTimeMillis();
        List<AccountGateMinute> tempList = dataCountDaoImpl.account_gate_minute_query(account_gate_minute_modifyTime);
        end = System.currentTimeMillis();
        logger.info("广场出入口十分钟数据查询,[TIME][{}]", (end-begin)/1000);
        if (tempList.size()>0) {
            // JSONArray builds each element from the model's bean getters, so the logged line
            // grows with the number of rows read.
            JSONArray object = new JSONArray(tempList);
            logger.info(object.toString());
            begin = System.currentTimeMillis();
            HttpUtil.send("/api/v1/passenger/gateTenMins", tempList, message -> {
                Integer code = message.getMsgCode();
                if (code == 200 || code == 500) {
                    account_gate_minute_modifyTime = tempList.get(0).getModifytime();
                    lastSuccessTime = new Date();
                }else{
                    logger.warn("调用失败：account_gate_minute_query,code:" + message.getMsgCode() + ",info:" + message.getMsgInfo());
                }
            }, Global.atoken);
            end = System.currentTimeMillis();
            logger.info("广场出入口十分钟数据上传,[TIME][{}]", (end-begin)/1000);
        }
        return tempList;
    }

    @Override
    public List<FloorDay> floor_day_query() throws IOException {
        if (floor_day_modifyTime == null) floor_day_modifyTime = now;
        begin = System.currentTimeMillis();
        List<FloorDay> tempList = dataCountDaoImpl.floor_day_query(floor_day_modifyTime);
        end = System.currentTimeMillis();
        logger.info("楼层天数据查询,[TIME][{}]", (end-begin)/1000);
        if (tempList.size()>0) {
            begin = System.currentTimeMillis();
            HttpUtil.send("/api/v1/passenger/floorDay", tempList, message -> {
                Integer code = message.getMsgCode();
                if (code == 200 || code == 500) {
                    floor_day_modifyTime = tempList.get(0).getModifytime();
                    lastSuccessTime = new Date();
                }else{
                    logger.warn("调用失败：floor_day_query,code:" + message.getMsgCode() + ",info:" + message.getMsgInfo());
                }
            }, Global.atoken);
            end = System.currentTimeMillis();
            logger.info("楼层天数据上传,[TIME][{}]", (end-begin)/1000);
        }
        return tempList;
    }

    @Override
    public List<FloorHour> floor_hour_query() throws IOException {
        if (floor_hour_modifyTime == null) floor_hour_modifyTime = now;
        begin = System.currentTimeMillis();
        List<FloorHour> tempList = dataCountDaoImpl.floor_hour_query(floor_hour_modifyTime);
        end = System.currentTimeMillis();
        logger.info("楼层小时数据查询,[TIME][{}]", (end-begin)/1000);
        if (tempList.size()>0) {
            begin = System.currentTimeMillis();
            HttpUtil.send("/api/v1/passenger/floorHour", tempList, message -> {
                Integer code = message.getMsgCode();
                if (code == 200 || code == 500) {
                    floor_hour_modifyTime = tempList.get(0).getModifytime();
                    lastSuccessTime = new Date();
                }else{
                    logger.warn("调用失败：floor_hour_query,code:" + message.getMsgCode() + ",info:" + message.getMsgInfo());
                }
            }, Global.atoken);
            end = System.currentTimeMillis();
            logger.info("楼层小时数据上传,[TIME][{}]", (end-begin)/1000);
        }
        return tempList;
    }

    @Override
    public List<ShopDay> shop_day_query() throws IOException {
        if (shop_day_modifyTime == null) shop_day_modifyTime = now;
        begin = System.currentTimeMillis();
        List<ShopDay> tempList = dataCountDaoImpl.shop_day_query(shop_day_modifyTime);
        end = System.currentTimeMillis();
        logger.info("店铺天数据查询,[TIME][{}]", (end-begin)/1000);
        if (tempList.size()>0) {
            begin = System.currentTimeMillis();
            HttpUtil.send("/api/v1/passenger/zoneDay", tempList, message -> {
                Integer code = message.getMsgCode();
                if (code == 200 || code == 500) {
                    shop_day_modifyTime = tempList.get(0).getModifytime();
                    lastSuccessTime = new Date();
                }else{
                    logger.warn("调用失败：shop_day_query,code:" + message.getMsgCode() + ",info:" + message.getMsgInfo());
                }
            }, Global.atoken);
            end = System.currentTimeMillis();
            logger.info("店铺天数据上传,[TIME][{}]", (end-begin)/1000);
        }
        return tempList;
    }

    @Override
    public List<ShopHour> shop_hour_query() throws IOException {
        if (shop_hour_modifyTime == null) shop_hour_modifyTime = now;
        begin = System.currentTimeMillis();
        List<ShopHour> tempList = dataCountDaoImpl.shop_hour_query(shop_hour_modifyTime);
        end = System.currentTimeMillis();
        logger.info("店铺小时数据查询,[TIME][{}]", (end-begin)/1000);
        if (tempList.size()>0) {
            begin = System.currentTimeMillis();
            HttpUtil.send("/api/v1/passenger/zoneHour", tempList, message -> {
                Integer code = message.getMsgCode();
                if (code == 200 || code == 500) {
                    shop_hour_modifyTime = tempList.get(0).getModifytime();
                    lastSuccessTime = new Date();
                }else{
                    logger.warn("调用失败：shop_hour_query,code:" + message.getMsgCode() + ",info:" + message.getMsgInfo());
                }
            }, Global.atoken);
            end = System.currentTimeMillis();
            logger.info("店铺小时数据上传,[TIME][{}]", (end-begin)/1000);
        }
        return tempList;
    }

    @Override
    public List<GateDay> gate_day_query() throws IOException {
        if (gate_day_modifyTime == null) gate_day_modifyTime = now;
        begin = System.currentTimeMillis();
        List<GateDay> tempList = dataCountDaoImpl.gate_day_query(gate_day_modifyTime);
        end = System.currentTimeMillis();
        logger.info("出入口天数据查询,[TIME][{}]", (end-begin)/1000);
        if (tempList.size()>0) {
            JSONArray object = new JSONArray(tempList);
            logger.info(object.toString());
            begin = System.currentTimeMillis();
            HttpUtil.send("/api/v1/passenger/gateDay", tempList, message -> {
                Integer code = message.getMsgCode();
                if (code == 200 || code == 500) {
                    gate_day_modifyTime = tempList.get(0).getModifytime();
                    lastSuccessTime = new Date();
                }else{
                    logger.warn("调用失败：gate_day_query,code:" + message.getMsgCode() + ",info:" + message.getMsgInfo());
                }
            }, Global.atoken);
            end = System.currentTimeMillis();
            logger.info("出入口天数据上传,[TIME][{}]", (end-begin)/1000);
        }
        return tempList;
    }

    @Override
    public List<GateHour> gate_hour_query() throws IOException {
        if (gate_hour_modifyTime == null) gate_hour_modifyTime = now;
        begin = System.currentTimeMillis();
        List<GateHour> tempList = dataCountDaoImpl.gate_hour_query(gate_hour_modifyTime);
        end = System.currentTimeMillis();
        logger.info("出入口小时数据查询,[TIME][{}]", (end-begin)/1000);
        if (tempList.size()>0) {
            JSONArray object = new JSONArray(tempList);
            logger.info(object.toString());
            begin = System.currentTimeMillis();
            HttpUtil.send("/api/v1/passenger/gateHour", tempList, message -> {
                Integer code = message.getMsgCode();
                if (code == 200 || code == 500) {
                    gate_hour_modifyTime = tempList.get(0).getModifytime();
                    lastSuccessTime = new Date();
                }else{
                    logger.warn("调用失败：gate_hour_query,code:" + message.getMsgCode() + ",info:" + message.getMsgInfo());
                }
            }, Global.atoken);
            end = System.currentTimeMillis();
            logger.info("出入口小时数据上传,[TIME][{}]", (end-begin)/1000);
        }
        return tempList;
    }

    /**
     * Holds the time of the last 200 or 500 response for any table, or the construction time if
     * there has been none.
     */
    public Date getLastSuccessTime() {
        return lastSuccessTime;
    }

    /**
     * Overwrites the value directly; the next accepted upload of any table replaces it again.
     */
    public void setLastSuccessTime(Date lastSuccessTime) {
        this.lastSuccessTime = lastSuccessTime;
    }
}
