package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * 广场天客流 row (d_mall_day_count_data), posted to /api/v1/passenger/plazaDay.
 */
public class AccountDay extends FlowData {
    public Date getModifytime() {
        return getModifyTime();
    }
}
