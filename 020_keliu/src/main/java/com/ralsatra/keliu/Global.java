/*
 * Holds process-wide settings as static fields: fixed version strings and timeout, plus mutable
 * millisecond intervals and client identity fields that stay null until assigned.
 */
package com.ralsatra.keliu;

/**
 * Function:全局设置<br/>
 */
public class Global {

    public static final String VERSION_60 = "6.0";
    public static final String VERSION_53 = "5.3";
    //获取历史数据的时间间隔
    public static Long DELAY = 2 * 60 * 60 * 1000L;
    //获取历史数据的时间段
    public static Long DURING = 30 * 60 * 1000L;
    //超时时间
    public static final int DEFAULT_TIMEOUT = 30 * 1000;
    //目标服务器地址
    public static String TARGET_HOST;
    public static String CLIENT_VERSION;
    public static String CLIENT_UNID;
    public static String CLIENT_NAME;

}
