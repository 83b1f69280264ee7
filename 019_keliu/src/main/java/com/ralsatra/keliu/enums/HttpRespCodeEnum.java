/*
 * Error code and message pairs; ForwardController passes DEVICE_NOT_EXIST to Util.getErrorMessage
 * when a device has no channel.
 */
package com.ralsatra.keliu.enums;

/**
 * HTTP响应模式
 */
public enum HttpRespCodeEnum {
    DEVICE_NOT_EXIST(501, "找不到对应设备"),
    INCORRECT_ATOKEN(502, "atoken校验失败");

    public int code;
    public String msg;

    HttpRespCodeEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
