package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * 出入口小时客流 row (tbl_gate_hour), posted to /api/v1/passenger/gateHour.
 */
public class GateHour extends FlowData {
    public Date getModifytime() {
        return getModifyTime();
    }
}
