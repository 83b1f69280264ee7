package com.ralsatra.keliu.model;

/**
 * 出入口十分钟客流 row (tbl_account_gate_minute), posted to /api/v1/passenger/gateTenMins.
 */
public class AccountGateMinute extends FlowData {
}
