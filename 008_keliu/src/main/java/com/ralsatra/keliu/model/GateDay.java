package com.ralsatra.keliu.model;

/**
 * 出入口天客流 row (tbl_gate_day), posted to /api/v1/passenger/gateDay.
 */
public class GateDay extends FlowData {
}
