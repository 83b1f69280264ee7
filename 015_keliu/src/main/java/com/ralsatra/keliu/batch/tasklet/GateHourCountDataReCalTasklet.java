/*
 * Recomputed hourly entrance passenger-flow counts are replaced in d_gate_hour_count_data. The
 * class supplies the base class an hour-precision pattern, a delete keyed by counttime and
 * gate_id, an eight-column insert with a computed hour, and the label "Hour".
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.GateCountDataReCalTasklet;
import com.ralsatra.keliu.model.GateCountData;
import com.ralsatra.keliu.util.DateUtil;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * Func: 入口客流表补统计 小时统计
 */
@Component
@StepScope
public class GateHourCountDataReCalTasklet extends GateCountDataReCalTasklet{

    private static final String SQL_GATE_HOUR_COUNTDATA_INSERT = "insert into d_gate_hour_count_data(gate_id,mall_id,account_id,innum,outnum,countdate,counttime,hour) " +
            "values (?,?,?,?,?,?,?,?);";
    private static final String SQL_GATE_HOUR_COUNTDATA_DELETE = "delete from d_gate_hour_count_data where counttime=? and gate_id = ?;";

    /**
     * HH is 24-hour, 00 to 23, so 09 and 21 of the same day map to separate rows.
     */
    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd HH";
    }

    /**
     * Keyed on counttime, so only this one hour of the gate is cleared, not its whole day.
     */
    @Override
    public void del(GateCountData item) {
        jdbcTemplate.update(SQL_GATE_HOUR_COUNTDATA_DELETE, item.getCounttime(), item.getGateId());
    }

    /**
     * The last value, hour, is computed from counttime through DateUtil.getHour rather than taken
     * from the item.
     */
    @Override
    public void insert(GateCountData item) {
        jdbcTemplate.update(SQL_GATE_HOUR_COUNTDATA_INSERT, item.getGateId(), item.getMallId(),
                item.getAccountId(), item.getInnum(), item.getOutnum(), item.getCountdate(), item.getCounttime(), DateUtil.getHour(item.getCounttime()));
    }

    @Override
    public String getType() {
        return "Hour";
    }
}
