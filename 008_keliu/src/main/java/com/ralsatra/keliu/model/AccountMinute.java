package com.ralsatra.keliu.model;

/**
 * 广场十分钟客流 row (tbl_account_minute), posted to /api/v1/passenger/plazaTenMins.
 */
public class AccountMinute extends FlowData {
}
