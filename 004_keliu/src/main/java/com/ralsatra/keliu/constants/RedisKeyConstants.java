/*
 * Declares shared string constants that name lookup maps, work queues and customer-processing
 * entries, plus one day in milliseconds. It holds no state or logic, so every value is fixed at
 * compile time.
 */
package com.ralsatra.keliu.constants;

public class RedisKeyConstants {
    public static final String CHANNELMAP = "channelMap";
    public static final String MALLMAP = "mallMap";
    public static final String ZONEMAP = "zoneMap";
    public static final String GATEMAP = "gateMap";
    public static final String FLOORMAP = "floorMap";
    public static final String GATE2MALLMAP = "gate2MallMap";
    public static final String GATE2ZONEMAP = "gate2ZoneMap";
    public static final String GATE2FLOORMAP = "gate2FloorMap";
    public static final String DATADICMAP = "dataDicMap";

    /**
     * Same text as QUEUE_COUNTDATA, so both constants name one key.
     */
    public static final String QUEUE_COUNTDATA_XML = "countData";
    public static final String QUEUE_COUNTDATA_JSON = "faceJsonData";
    public static final String QUEUE_COUNTDATA = "countData";
    public static final String QUEUE_FACEDATA_RAW = "faceData";
    public static final String QUEUE_FACEDATA = "faceRecognitionList";
    public static final String QUEUE_HEATMAP_BINARY = "multiPCountRecords";
    public static final String QUEUE_HEATMAP_BINARY_V2 = "multiPCountRecords_V2";
    /**
     * 1000*60*60 is computed as an int (3,600,000), then the 24L operand makes the product a long:
     * 86,400,000.
     */
    public static final long DAY_MILLISECONDS = 1000 * 60 * 60 * 24L;

    public static final String NEW_REGULAR_CUSTOM_PROCESS_ENTRY = "newRegularCustomProcessEntry";
    public static final String NEW_REGULAR_CUSTOM_PROCESS_LIST = "newRegularCustomList";

}
