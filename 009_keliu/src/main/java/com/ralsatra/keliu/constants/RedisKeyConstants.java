/*
 * Holds shared string names for seven maps and several data queues, plus the length of one day in
 * milliseconds. Every member is a static final constant, so callers read the values by class name.
 */
package com.ralsatra.keliu.constants;

public class RedisKeyConstants {


    public static final String CHANNELMAP = "channelMap";
    public static final String MALLMAP = "mallMap";
    public static final String ZONEMAP = "zoneMap";
    public static final String GATEMAP = "gateMap";
    public static final String GATE2MALLMAP = "gate2MallMap";
    public static final String GATE2ZONEMAP = "gate2ZoneMap";
    public static final String GATE2FLOORMAP = "gate2FloorMap";

    public static final String QUEUE_COUNTDATA_XML = "countData";
    public static final String QUEUE_COUNTDATA_JSON = "faceJsonData";

    /**
     * QUEUE_COUNTDATA_XML above carries this same value, so the two constants name one queue.
     */
    public static final String QUEUE_COUNTDATA = "countData";
    public static final String QUEUE_FACEDATA_RAW = "faceData";
    public static final String QUEUE_FACEDATA = "faceRecognitionList";
    public static final String QUEUE_HEATMAP_BINARY = "multiPCountRecords";
    public static final String QUEUE_HEATMAP_BINARY_V2 = "multiPCountRecords_V2";

    // 一天的毫秒数
    public static final long DAY_MILLISECONDS = 1000 * 3600 * 24;

}
