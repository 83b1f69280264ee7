package com.ralsatra.keliu.model;

/**
 * 广场小时客流 row (tbl_account_hour), posted to /api/v1/passenger/plazaHour.
 */
public class AccountHour extends FlowData {
}
