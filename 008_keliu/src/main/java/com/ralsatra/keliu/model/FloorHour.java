package com.ralsatra.keliu.model;

/**
 * 楼层小时客流 row (tbl_floor_hour), posted to /api/v1/passenger/floorHour.
 */
public class FloorHour extends FlowData {
}
