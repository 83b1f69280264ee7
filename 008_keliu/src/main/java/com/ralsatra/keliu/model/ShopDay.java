package com.ralsatra.keliu.model;

/**
 * 店铺天客流 row (tbl_shop_day), posted to /api/v1/passenger/zoneDay.
 */
public class ShopDay extends FlowData {
}
