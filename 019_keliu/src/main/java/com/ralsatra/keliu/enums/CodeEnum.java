package com.ralsatra.keliu.enums;

/**
 * 常量定义
 */
public enum CodeEnum {
    COMMAND_REGISTERED(1),
    COMMAND_CONTROL(2),
    COMMAND_GENERAL_COMMAND(3),
    COMMAND_UPLOAD_FILE(4),
    DEFAULT_VERSION(0),
    HTTP_CODE_200(200),
    // tags of the open API's count uploads (013): keyed by countdate, or by counttime
    COUNT_DATE_CODE(0),
    COUNT_TIME_CODE(1);
    public int value;
    CodeEnum(int value) {
        this.value = value;
    }

    public Integer getCode() {
        return value;
    }
}
