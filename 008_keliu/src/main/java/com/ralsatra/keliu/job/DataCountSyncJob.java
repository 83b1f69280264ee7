package com.ralsatra.keliu.job;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.constant.URLConstants;
import com.ralsatra.keliu.model.User;
import com.ralsatra.keliu.service.impl.DataCountServiceImpl;
import com.ralsatra.keliu.utils.HttpUtil;

import java.io.IOException;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 数据同步定时任务: logs in, then uploads the ten statistics datasets changed since their watermark
 * (DataCountServiceImpl keeps the watermarks and posts each dataset).
 */
@Component
public class DataCountSyncJob {
    private static final Logger logger = LoggerFactory.getLogger(DataCountSyncJob.class);

    @Autowired
    private DataCountServiceImpl dataCountServiceImpl;
    @Autowired
    private User user;

    public void execute() throws IOException {
        login(user);
        Global.sleep();
        dataCountServiceImpl.account_day_query();
        dataCountServiceImpl.account_hour_query();
        dataCountServiceImpl.account_minute_query();
        dataCountServiceImpl.account_gate_minute_query();
        dataCountServiceImpl.floor_day_query();
        dataCountServiceImpl.floor_hour_query();
        dataCountServiceImpl.shop_day_query();
        dataCountServiceImpl.shop_hour_query();
        dataCountServiceImpl.gate_day_query();
        dataCountServiceImpl.gate_hour_query();
    }

    /**
     * Sends the user as a one-element list with an empty token. Global.atoken changes only when the
     * reply carries a non-empty token.
     */
    public static void login(User user) throws IOException {
        HttpUtil.send(URLConstants.LOGIN_URL, Collections.singletonList(user), message -> {
            if (!"".equals(message.getAtoken())) {
                Global.atoken = message.getAtoken();
            } else {
                logger.warn("登录失败,code:" + message.getMsgCode() + ",info:" + message.getMsgInfo());
            }
        }, "");
    }
}
