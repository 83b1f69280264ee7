/*
 * Recomputed daily entrance passenger-flow counts are replaced in d_gate_day_count_data through
 * the base class's hooks. The class supplies a day-precision pattern, a delete keyed on countdate
 * and gate_id, a seven-column insert, and the label "Day". Step scope gives a new instance per
 * step execution.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.GateCountDataReCalTasklet;
import com.ralsatra.keliu.model.GateCountData;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * Func: 入口客流表补统计 日统计
 */
@Component
@StepScope
public class GateDayCountDataReCalTasklet extends GateCountDataReCalTasklet {

    private static final String SQL_GATE_DAY_COUNTDATA_INSERT = "insert into d_gate_day_count_data(gate_id,mall_id,account_id,innum,outnum,countdate,counttime) " +
            "values (?,?,?,?,?,?,?);";
    private static final String SQL_GATE_DAY_COUNTDATA_DELETE = "delete from d_gate_day_count_data where countdate=? and gate_id = ?;";

    /**
     * Day precision matches the delete key, which is countdate.
     */
    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd";
    }

    /**
     * Deletes every row for this gate on this countdate, regardless of mall_id or account_id, so a
     * re-insert yields one row per gate and day.
     */
    @Override
    public void del(GateCountData item) {
        jdbcTemplate.update(SQL_GATE_DAY_COUNTDATA_DELETE, item.getCountdate(), item.getGateId());
    }

    /**
     * Arguments bind by position to the seven columns listed in the statement.
     */
    @Override
    public void insert(GateCountData item) {
        jdbcTemplate.update(SQL_GATE_DAY_COUNTDATA_INSERT, item.getGateId(), item.getMallId(),
                item.getAccountId(), item.getInnum(), item.getOutnum(), item.getCountdate(), item.getCounttime());
    }

    @Override
    public String getType() {
        return "Day";
    }

}
