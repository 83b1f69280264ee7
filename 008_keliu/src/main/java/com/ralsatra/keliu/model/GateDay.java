package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * 出入口天客流 row (tbl_gate_day), posted to /api/v1/passenger/gateDay.
 */
public class GateDay extends FlowData {
    public Date getModifytime() {
        return getModifyTime();
    }
}
