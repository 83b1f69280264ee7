package com.ralsatra.keliu.wechat.model;

import com.ralsatra.keliu.entity.Template;

/**
 * A template message to a WeChat user.
 */
public class TemplateMessage extends Template {
}
