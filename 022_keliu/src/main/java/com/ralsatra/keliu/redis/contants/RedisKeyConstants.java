/*
 * Collects Redis key names as string constants so code that writes an entry and code that reads it
 * share one spelling; each value is the literal key, e.g. STAFFFLAG holds featureStatus.
 */
package com.ralsatra.keliu.redis.contants;

/**
 * description: RedisKeyConstants
 */
public class RedisKeyConstants {

    public static final String CHANNELMAP = "channelMap";
    public static final String ZONEMAP = "zoneMap";
    public static final String GATE2MALLMAP = "gate2MallMap";
    public static final String GATE2ZONEMAP = "gate2ZoneMap";
    public static final String GATE2FLOORMAP = "gate2FloorMap";
    public static final String USER2MALLMAP = "user2MallMap";

    public static final String USERMAP = "userMap";

    public static final String STAFFFLAG = "featureStatus" ;


}
