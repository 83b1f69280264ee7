/*
 * Holds shared constants used across the application: response codes, request parameter and
 * session keys, and auth-related state. That state is a group of non-final static strings that
 * start as null, a concurrent map, and two code sets that are filled once when the class loads.
 */
package com.ralsatra.keliu.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局常量定义
 */
public class Constants {

    public static final int APP_CODE_SUCCESS = 200;

    public static final int APP_CODE_ERROR = 500;

    public static final int APP_CODE_RESOURCE_EMPTY = 700;

    public static final int WEB_CODE_REDIRCET = 300;

    public static final String SYSTEM_SESSION_USER = "sessionUser";

    public static final String PARAM_DIGEST = "signature";

    public static final String PARAM_USERID = "userId";

    public static final String URI_ENCODING = "utf-8";

    public static final String MD5_SALT = "MD5_SALT_PLACEHOLDER";

    public static final String SESSION_ID = "session_id";

    public static final Integer CAMERALOCAL_INSIDE  = 0;

    public static final Integer STORE_STATUS_OPEN = 1;

    public static String AUTH_SERV_USER_UNID = null;
    public static String AUTH_SERV_ATOKEN = null;
    public static String AUTH_SERV_RTOKEN = null;
    /**
     * A ConcurrentHashMap can be read and written from several threads, and it rejects null keys
     * and values.
     */
    public static final Map<String, String> AUTH_DEVICEUNID_MAP = new ConcurrentHashMap<>();
    public static final Set AUTH_SERV_NEED_RELOGIN_CODE = new HashSet();
    public static final Set AUTH_SERV_NEED_GETATOKEN_CODE = new HashSet();

    static {
        // The codes are stored as strings, so a contains check must pass a string, not a number.
        AUTH_SERV_NEED_RELOGIN_CODE.add("401");
        AUTH_SERV_NEED_RELOGIN_CODE.add("1004010002");
        AUTH_SERV_NEED_RELOGIN_CODE.add("100400100");
        AUTH_SERV_NEED_GETATOKEN_CODE.add("1004010001");
    }
}
