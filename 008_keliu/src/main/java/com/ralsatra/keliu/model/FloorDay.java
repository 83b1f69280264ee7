package com.ralsatra.keliu.model;

/**
 * 楼层天客流 row (tbl_floor_day), posted to /api/v1/passenger/floorDay.
 */
public class FloorDay extends FlowData {
}
