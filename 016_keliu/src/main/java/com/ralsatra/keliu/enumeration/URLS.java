/*
 * Holds the platform API paths, and getUrl joins Global.TARGET_HOST and the path on every call.
 * Each path begins with '/', so the host is expected to have no trailing slash.
 */
package com.ralsatra.keliu.enumeration;

import com.ralsatra.keliu.Global;

public enum URLS {
    ALARM_TEMPLATE_SEND("/api/v1/templates/send"),//告警推送模板
    MANAGER_ALARM("/api/v1/templates/error/send"),//管理员告警推送
    REGISTER("/api/v1/monitor/register"),//注册
    HEART_BEAT("/api/v1/monitor/heartbeat"),//心跳
    RESOURCES_BIND_WECHAT_URL("/api/v1/resources/bindUrl/wechat"),//获取微信绑定地址
    RESOURCES("/api/v1/resources"),;//更新监控点


    private String url;

    URLS(String url) {
        this.url = url;
    }

    public String getUrl() {

        return Global.TARGET_HOST + this.url;
    }

}
