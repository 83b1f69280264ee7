package com.ralsatra.keliu.service.adapter;

import com.ralsatra.keliu.wechat.model.TemplateMessage;

/**
 * WeChat operations: exchanging an authorization code for an openId, sending a template message
 * for a user, and fetching an access token, each returning a String.
 */
public interface WeiXinService {

    /**
     * 将微信返回的Code值转为openId
     */
    public String getOpenIdByCode(String code);

    /**
     * 发送模板消息
     */
    public String sendTemplateMessage(TemplateMessage templateMessage,String userId);

    /**
     * 获取微信的access_token
     */
    public String getAccessToken();


}
