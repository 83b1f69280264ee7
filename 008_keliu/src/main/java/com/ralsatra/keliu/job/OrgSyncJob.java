/*
 * Pushes six kinds of organisation data (plazas, floors, zones, gates, floor-gate and zone-gate
 * relations) from accountServiceImpl to remote endpoints through HttpUtil.send, one request per
 * second, but only when resource_query returns a non-empty list. Each send gets a callback that
 * adds replies with code 200 or 500 to the shared count field, and the plaza callback also sets
 * isSuccess. After the last pause, resource_update runs only if isSuccess is set and at least six
 * replies were counted.
 */
package com.ralsatra.keliu.job;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.model.Floor;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.Plaza;
import com.ralsatra.keliu.model.User;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneGate;
import com.ralsatra.keliu.service.impl.AccountServiceImpl;
import com.ralsatra.keliu.utils.HttpUtil;

import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 组织信息同步定时任务
 */
@Component
public class OrgSyncJob {

    /**
     * Supplies every list sent by execute, the change check resource_query and the resource_update
     * call made after a full set of accepted replies.
     */
    @Autowired
    private AccountServiceImpl accountServiceImpl;
    private final Logger logger = LoggerFactory.getLogger(OrgSyncJob.class);
    @Autowired
    User user;
    /**
     * Set to true only by the plaza callback. Like count, it lives on the component instance and
     * is reset at the start of each run that has rows to send.
     */
    private boolean isSuccess=false;
    private int count=0;


    /**
     * An interrupt during any one-second pause restores the interrupt flag and returns at once, so
     * later uploads and resource_update are skipped. An IOException ends the run at the step that
     * threw it.
     */
    public void execute() throws IOException {

        DataCountSyncJob.login(user);
        // 休眠1秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        // Only the size matters here. An empty list logs that nothing changed and skips every send
        // and resource_update.
        if (accountServiceImpl.resource_query().size() > 0) {
            // every run counts its own six answers
            isSuccess = false;
            count = 0;
            //广场组织关系
            logger.info("广场组织关系开始请求");
            List<Plaza> plazaList = accountServiceImpl.p_query();
            // Unlike getMessageConsumer, this plaza callback is the only place that sets
            // isSuccess, and it logs nothing on other codes.
            HttpUtil.send("/api/v1/base/plazaInfo", plazaList, (message) -> {
                Integer code = message.getMsgCode();
                // A code of 500 is counted the same as 200. Comparing with int literals unboxes
                // the code, so a null code would throw.
                if (code == 200 || code == 500) {
                    isSuccess = true;
                    count++;
                }
            }, Global.atoken);
            // 休眠1秒
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            //楼层组织关系
            logger.info("楼层组织关系开始请求");
            List<Floor> floorList = accountServiceImpl.f_query();
            HttpUtil.send("/api/v1/base/floorInfo", floorList, getMessageConsumer(), Global.atoken);
            // 休眠1秒
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            //店铺组织关系
            logger.info("店铺组织关系开始请求");
            List<Zone> zoneList = accountServiceImpl.z_query();
            HttpUtil.send("/api/v1/base/zoneInfo", zoneList, getMessageConsumer(), Global.atoken);
            // 休眠1秒
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            //出入口组织关系
            logger.info("出入口组织关系开始请求");
            List<Gate> gateList = accountServiceImpl.g_query();
            HttpUtil.send("/api/v1/base/gateInfo", gateList, getMessageConsumer(), Global.atoken);
            // 休眠1秒
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            //楼层出入口组织关系
            logger.info("楼层出入口组织关系开始请求");
            List<FloorGate> floorGateList = accountServiceImpl.fg_query();
            HttpUtil.send("/api/v1/base/floorGateRelation", floorGateList, getMessageConsumer(), Global.atoken);
            // 休眠1秒
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            //店铺出入口组织关系
            logger.info("店铺出入口组织关系开始请求");
            List<ZoneGate> zoneGateList = accountServiceImpl.zg_query();
            HttpUtil.send("/api/v1/base/zoneGateRelation", zoneGateList, getMessageConsumer(), Global.atoken);
            // 休眠1秒
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }

            // Example: all six replies return 200 or 500, so count is 6; with the plaza reply
            // among them, isSuccess is true and resource_update runs. One reply with any other
            // code leaves count at 5, and the update is skipped.
            if (isSuccess && count >= 6) {
                accountServiceImpl.resource_update();
            }
        } else {
            logger.info("组织关系无变化不用上传");
        }
    }

    /**
     * Builds a new callback for each of the five non-plaza sends. It adds one to the shared count
     * on 200 or 500, otherwise logs a warning with the reply's info, and never touches isSuccess.
     */
    private Consumer<HttpUtil.Message> getMessageConsumer() {


        return (message) -> {
            Integer code = message.getMsgCode();
            if (code == 200 || code == 500) {
                count++;
            } else {
                logger.warn("组织关系上传失败，" + message.getMsgInfo());
            }
        };
    }

    /**
     * Prints its own name and does nothing else; mallSync below does the same.
     */
    public void accountSync() {
        System.out.println("OrgSyncJob.accountSync");
    }

    public void mallSync() {
        System.out.println("OrgSyncJob.mallSync");
    }
}
