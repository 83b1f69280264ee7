package com.ralsatra.keliu.model;

/**
 * 店铺小时客流 row (tbl_shop_hour), posted to /api/v1/passenger/zoneHour.
 */
public class ShopHour extends FlowData {
}
