package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * 出入口十分钟客流 row (tbl_account_gate_minute), posted to /api/v1/passenger/gateTenMins.
 */
public class AccountGateMinute extends FlowData {
    public Date getModifytime() {
        return getModifyTime();
    }
}
