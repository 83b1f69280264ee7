package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * 店铺天客流 row (tbl_shop_day), posted to /api/v1/passenger/zoneDay.
 */
public class ShopDay extends FlowData {
    public Date getModifytime() {
        return getModifyTime();
    }
}
