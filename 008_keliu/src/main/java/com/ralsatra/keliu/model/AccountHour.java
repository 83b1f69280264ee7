package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * 广场小时客流 row (d_mall_hour_count_data), posted to /api/v1/passenger/plazaHour.
 */
public class AccountHour extends FlowData {
    public Date getModifytime() {
        return getModifyTime();
    }
}
