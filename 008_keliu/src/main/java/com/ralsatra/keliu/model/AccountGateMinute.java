package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * 出入口十分钟客流 row (d_gate_minute_count_data), posted to /api/v1/passenger/gateTenMins.
 */
public class AccountGateMinute extends FlowData {
    public Date getModifytime() {
        return getModifyTime();
    }
}
