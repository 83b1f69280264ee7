/*
 * Pairs each request outcome with a numeric code and a Chinese message. MyException carries one of
 * these constants, and GlobalExceptionHandler and the interceptors copy its code and message into
 * the JSON reply.
 */
package com.ralsatra.keliu.enums;

public enum ResultEnum {

    /**
     * 登录失败
     */
    LOGIN_ERROR(503,"登录失败"),

    /**
     * 数据有错
     */
    DATA_ERROR(502,"数据有误,可能有重复数据，请检查数据"),

    /**
     * 验证出错
     */
    ATOKEN_ERROR(501,"atoken校验失败"),

    /**
     * 出错
     */
    ERROR(505,"更新或新增时失败"),

    /**
     * 失败了
     */
    SAVE_OR_UPDATE_ERROR(500, "有数据失败了"),

    /**
     * 成功
     */
    SUCCESS(200,"成功"),

    /**
     * 数据为空
     */
    SELECT_ERROR(506,"数据为空"),

    /**
     * 数据时间相隔的不一天
     */
    ISNOTSAMEDAY(507,"输入时间相隔非一天"),

    /**
     * 参数错误
     */
    FALSEPARAM(508,"请正确输入参数"),

    /**
     * 入参修改时间不在有效范围内
     */
    NOTVALIDMODIFYTIME(509,"输入的modifying不在有效范围内")
    ;

    /**
     * Sent to clients as the status code. Only SUCCESS uses 200, and the error constants use
     * distinct values between 500 and 509.
     */
    private Integer code;

    private String message;


    ResultEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
