package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * 楼层小时客流 row (d_floor_hour_count_data), posted to /api/v1/passenger/floorHour.
 */
public class FloorHour extends FlowData {
    public Date getModifytime() {
        return getModifyTime();
    }
}
