package com.ralsatra.keliu.model;

/**
 * 广场天客流 row (tbl_account_day), posted to /api/v1/passenger/plazaDay.
 */
public class AccountDay extends FlowData {
}
