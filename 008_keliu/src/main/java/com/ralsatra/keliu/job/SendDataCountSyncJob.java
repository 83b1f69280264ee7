/*
 * Uploads passenger-count figures for one plaza and a Begin–End date range in ten sends: plaza by
 * day, hour and ten minutes, plaza gates by ten minutes, then floors, shops and gates by day and
 * hour. Each step queries sendDataCountServiceImpl with the same three arguments, logs the list
 * size, sends it with HttpUtil.send and Global.atoken, and waits one second before the next.
 * Replies are only logged, and no code is checked, retried or recorded, so a rejected batch does
 * not stop later ones. accountSync and mallSync only log a fixed message.
 */
package com.ralsatra.keliu.job;

import com.ralsatra.keliu.Global;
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
import com.ralsatra.keliu.model.User;
import com.ralsatra.keliu.service.impl.SendDataCountServiceImpl;
import com.ralsatra.keliu.utils.HttpUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 数据同步定时任务
 */
@Component
public class SendDataCountSyncJob {
    Logger logger = LoggerFactory.getLogger(SendDataCountSyncJob.class);


    /**
     * Source of the ten query methods; each takes the plaza id and both dates exactly as passed
     * in.
     */
    @Autowired
    private SendDataCountServiceImpl sendDataCountServiceImpl;
    /**
     * Injected account passed to DataCountSyncJob.login before the first query.
     */
    @Autowired
    User user;


    /**
     * Parameters are passed unchanged to every query. An interrupt during any pause restores the
     * interrupt flag and returns, skipping the remaining sends. An IOException ends the run at the
     * step that threw it.
     */
    public void sendEexecute(String PlazaId, Date Begin, Date End) throws IOException {
        logger.info("广场天开始请求");

        // String concatenation turns a null Begin or End into the text null here rather than
        // failing.
        logger.info("==="+Begin);
        logger.info("==="+End);

        DataCountSyncJob.login(user);
        //广场天数据
        List<AccountDay> accountDayList = sendDataCountServiceImpl.account_day_query(PlazaId, Begin, End);
        // size() is read before sending, so a null list from the query would throw here. An empty
        // list is still sent.
        logger.info("==="+accountDayList.size());
        // The callback only logs code and info. Unlike the organisation sync it counts nothing, so
        // every reply code is treated alike.
        HttpUtil.send("/api/v1/passenger/plazaDay", accountDayList, (message) -> {
            logger.info("code:" + message.getMsgCode() + "/info:" + message.getMsgInfo());
        }, Global.atoken);
        // 休眠1秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // Restores the flag cleared by catching InterruptedException so callers see the
            // interrupt, then stops before the hourly plaza upload.
            Thread.currentThread().interrupt();
            return;
        }

        //广场小时

        logger.info("广场小时开始请求");
        List<AccountHour> accountHourList = sendDataCountServiceImpl.account_hour_query(PlazaId, Begin, End);
        logger.info("==="+accountHourList.size());
        HttpUtil.send("/api/v1/passenger/plazaHour", accountHourList, (message) -> {
            logger.info("code:" + message.getMsgCode() + "/info:" + message.getMsgInfo());
        }, Global.atoken);
        // 休眠1秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }

        //广场十分钟
        logger.info("广场十分钟开始请求");
        List<AccountMinute> accountTenMinuteList = sendDataCountServiceImpl.account_minute_query(PlazaId, Begin, End);
        logger.info("==="+accountTenMinuteList.size());
        HttpUtil.send("/api/v1/passenger/plazaTenMins", accountTenMinuteList, (message) -> {
            logger.info("code:" + message.getMsgCode() + "/info:" + message.getMsgInfo());
        }, Global.atoken);
        // 休眠1秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }

        //广场-出入口十分钟
        logger.info("广场级-出入口十分钟开始请求");
        // Gate figures are sent at two levels: here per ten minutes at plaza level, and later per
        // day and per hour.
        List<AccountGateMinute> accountGateMinuteList = sendDataCountServiceImpl.account_gate_minute_query(PlazaId, Begin, End);
        logger.info("==="+accountGateMinuteList.size());
        HttpUtil.send("/api/v1/passenger/gateTenMins", accountGateMinuteList, (message) -> {
            logger.info("code:" + message.getMsgCode() + "/info:" + message.getMsgInfo());
        }, Global.atoken);
        // 休眠1秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }

        //楼层天数据
        logger.info("楼层天开始请求");
        List<FloorDay> floorDayList = sendDataCountServiceImpl.floor_day_query(PlazaId, Begin, End);
        logger.info("==="+floorDayList.size());
        HttpUtil.send("/api/v1/passenger/floorDay", floorDayList, (message) -> {
            logger.info("code:" + message.getMsgCode() + "/info:" + message.getMsgInfo());
        }, Global.atoken);
        // 休眠1秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }

        //楼层小时
        logger.info("楼层小时开始请求");
        List<FloorHour> floorHourList = sendDataCountServiceImpl.floor_hour_query(PlazaId, Begin, End);
        logger.info("==="+floorHourList.size());
        HttpUtil.send("/api/v1/passenger/floorHour", floorHourList, (message) -> {
            logger.info("code:" + message.getMsgCode() + "/info:" + message.getMsgInfo());
        }, Global.atoken);
        // 休眠1秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }

        //店铺天数据
        logger.info("店铺天开始请求");
        List<ShopDay> shopDayList = sendDataCountServiceImpl.shop_day_query(PlazaId, Begin, End);
        logger.info("==="+shopDayList.size());
        // Shop rows are posted to the zoneDay and zoneHour endpoints; the query names use shop and
        // the paths use zone.
        HttpUtil.send("/api/v1/passenger/zoneDay", shopDayList, (message) -> {
            logger.info("code:" + message.getMsgCode() + "/info:" + message.getMsgInfo());
        }, Global.atoken);
        // 休眠1秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }

        //店铺小时
        logger.info("店铺小时开始请求");
        List<ShopHour> zoneHourList = sendDataCountServiceImpl.shop_hour_query(PlazaId, Begin, End);
        logger.info("==="+zoneHourList.size());
        HttpUtil.send("/api/v1/passenger/zoneHour", zoneHourList, (message) -> {
            logger.info("code:" + message.getMsgCode() + "/info:" + message.getMsgInfo());
        }, Global.atoken);
        // 休眠1秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }

        //出入口天数据
        logger.info("出入口天开始请求");
        List<GateDay> gateDayList = sendDataCountServiceImpl.gate_day_query(PlazaId, Begin, End);
        logger.info("==="+gateDayList.size());
        HttpUtil.send("/api/v1/passenger/gateDay", gateDayList, (message) -> {
            logger.info("code:" + message.getMsgCode() + "/info:" + message.getMsgInfo());
        }, Global.atoken);
        // 休眠1秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }

        //出入口小时
        logger.info("出入口小时开始请求");
        List<GateHour> gateHourList = sendDataCountServiceImpl.gate_hour_query(PlazaId, Begin, End);
        logger.info("==="+gateHourList.size());
        HttpUtil.send("/api/v1/passenger/gateHour", gateHourList, (message) -> {
            logger.info("code:" + message.getMsgCode() + "/info:" + message.getMsgInfo());
        }, Global.atoken);
        // 休眠1秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // On the last pause the flag is restored without a return, since the method ends here
            // anyway. The pause still delays the return to the caller by one second.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Logs a fixed text and does nothing else; mallSync below does the same.
     */
    public void accountSync() {
        logger.info("OrgSyncJob.accountSync");
    }

    public void mallSync() {
        logger.info("OrgSyncJob.mallSync");
    }

}
