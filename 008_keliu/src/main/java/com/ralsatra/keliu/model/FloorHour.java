package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * 楼层小时客流 row (tbl_floor_hour), posted to /api/v1/passenger/floorHour.
 */
public class FloorHour extends FlowData {
    public Date getModifytime() {
        return getModifyTime();
    }
}
