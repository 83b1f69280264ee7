package com.ralsatra.keliu;

import com.ralsatra.keliu.model.User;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Global {

    //url
    public static final String BASE_URL = "/api/v1/base";
    public static final String AUTH_URL = "/api/v1/auth";
    public static final String PASSENGER_URL = "/api/v1/passenger";
    public static final String USER_URL = "/api/v1/user";
    public static final String FACE_URL = "/api/v1/face";
    public static final String CUSTOMER_URL = "/api/v1/face";


    /**
     * 60 * 15 = 900.
     */
    public static final Integer TIME_OUT = 60 * 15;

    public static final Map<String, Integer> CITY_MAP = new ConcurrentHashMap<>();

    public static final Map<String, Long> REQUEST_FREQUENCY_MAP = new ConcurrentHashMap<>();

    /**
     * Keyed by username and filled at startup from the user table.
     */
    public static final Map<String, User> USERNAME_ACCOUNT_MAP = new ConcurrentHashMap<>();

    public static Long USERNAME_ACCOUNT_MAP_TIME = System.currentTimeMillis();

    /**
     * A plain HashMap, not concurrent, holding the configured mall map copied in during startup.
     */
    public static final Map<String, String> IP_MALL_MAP = new HashMap<>();

    /**
     * Shared bearer token of the upload jobs (008). Only a login reply with a non-empty token
     * replaces it; it stays empty until then.
     */
    public static String atoken = "";

    //获取历史数据的时间间隔 (alarm client, 020)
    public static Long DELAY = 2 * 60 * 60 * 1000L;
    //获取历史数据的时间段
    public static Long DURING = 30 * 60 * 1000L;
    //目标服务器地址
    public static String TARGET_HOST;
    public static String CLIENT_VERSION;
    public static String CLIENT_UNID;
    public static String CLIENT_NAME;

    /**
     * Blocks the caller for one second; any exception is printed. On interruption the thread's
     * interrupt status is restored so the caller can notice it and stop.
     */
    public static void sleep() {
        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
        }
    }

}
