package com.ralsatra.keliu.wechat.model;

import com.ralsatra.keliu.entity.Template;

/**
 * A template message to a WeChat user (touser, the user's openId).
 */
public class TemplateMessage extends Template {
    private String touser;

    public String getTouser() {
        return touser;
    }

    public void setTouser(String touser) {
        this.touser = touser;
    }
}
