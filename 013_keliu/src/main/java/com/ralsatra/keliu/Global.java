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


}
