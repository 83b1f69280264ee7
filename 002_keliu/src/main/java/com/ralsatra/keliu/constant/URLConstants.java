/*
 * Gathers the relative paths of the remote API as string constants. They fall into three groups:
 * base-data uploads for plazas, floors, zones, gates and their relations; passenger and face
 * counts by day, hour or ten minutes; and login. Each path starts with a slash and carries no
 * host. HttpUtil.send builds its URI as address+URL, so a path joins a configured address that has
 * no trailing slash.
 */
package com.ralsatra.keliu.constant;

public class URLConstants {
    /**
     *  商场信息
     */
    public static final String PLAZA_URL = "/api/v1/base/plazaInfo";
    /**
     * 楼层信息
     */
    public static final String FLOOR_URL = "/api/v1/base/floorInfo";
    /**
     * 区域信息
     */
    public static final String ZONE_URL = "/api/v1/base/zoneInfo";
    /**
     *  出入口信息
     */
    public static final String GATE_URL = "/api/v1/base/gateInfo";
    /**
     * 楼层出入口关系
     */
    public static final String FLOOR_GATE_RELATION_URL = "/api/v1/base/floorGateRelation";
    /**
     *  区域出入口关系
     */
    public static final String ZONE_GATE_RELATION_URL = "/api/v1/base/zoneGateRelation";
    /**
     * 商场天客流
     */
    public static final String PLAZE_DAY_URL = "/api/v1/passenger/plazaDay";
    /**
     * 商场小时客流
     */
    public static final String PLAZE_HOUR_URL = "/api/v1/passenger/plazaHour";
    /**
     * 商场十分钟客流
     */
    public static final String PLAZE_TEN_MINUTE_URL = "/api/v1/passenger/plazaTenMins";
    /**
     *  出入口十分钟客流
     */
    public static final String PLAZE_GATE_TEN_MINUTE_URL = "/api/v1/passenger/gateTenMins";
    /**
     * 楼层天客流
     */
    public static final String FLOOR_DAY_URL = "/api/v1/passenger/floorDay";
    /**
     * 楼层小时客流
     */
    public static final String FLOOR_HOUR_URL = "/api/v1/passenger/floorHour";
    /**
     * 区域天客流
     */
    public static final String ZONE_DAY_URL = "/api/v1/passenger/zoneDay";
    /**
     * 区域小时客流
     */
    public static final String ZONE_HOUR_URL = "/api/v1/passenger/zoneHour";
    /**
     *  出入口天客流
     */
    public static final String GATE_DAY_URL = "/api/v1/passenger/gateDay";
    /**
     *  出入口小时客流
     */
    public static final String GATE_HOUR_URL = "/api/v1/passenger/gateHour";
    /**
     * 登陆
     */
    public static final String LOGIN_URL = "/api/v1/user/login";
    /**
     * 出入口日
     */
    public static final String FACE_GATE_DAY_URL = "/api/v1/face/gateDay";
    /**
     * 出入口小时
     */
    public static final String FACE_GATE_HOUR_URL = "/api/v1/face/gateHour";
    /**
     * 商场日
     */
    public static final String FACE_PLAZA_DAY_URL = "/api/v1/face/plazaDay";
    /**
     *  商场小时
     */
    public static final String FACE_PLAZA_HOUR_URL = "/api/v1/face/plazaHour";
}
