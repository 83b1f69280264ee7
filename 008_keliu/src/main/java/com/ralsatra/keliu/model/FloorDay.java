package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * 楼层天客流 row (d_floor_day_count_data), posted to /api/v1/passenger/floorDay.
 */
public class FloorDay extends FlowData {
    public Date getModifytime() {
        return getModifyTime();
    }
}
