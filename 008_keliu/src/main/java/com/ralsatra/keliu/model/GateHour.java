package com.ralsatra.keliu.model;

/**
 * 出入口小时客流 row (tbl_gate_hour), posted to /api/v1/passenger/gateHour.
 */
public class GateHour extends FlowData {
}
