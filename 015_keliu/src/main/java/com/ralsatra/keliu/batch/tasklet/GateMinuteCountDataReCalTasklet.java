/*
 * Recomputed per-minute entrance passenger-flow counts are replaced in d_gate_minute_count_data.
 * The class gives the base class a minute-precision pattern, a delete by counttime and gate_id, an
 * eight-column insert, and the label "Minute".
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.GateCountDataReCalTasklet;
import com.ralsatra.keliu.model.GateCountData;
import com.ralsatra.keliu.util.DateUtil;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * Func: 入口客流表补统计 分钟统计
 */
@Component
@StepScope
public class GateMinuteCountDataReCalTasklet extends GateCountDataReCalTasklet {

    private static final String SQL_GATE_MINUTE_COUNTDATA_INSERT = "insert into d_gate_minute_count_data(gate_id,mall_id,account_id,innum,outnum,countdate,counttime,hour) " +
            "values (?,?,?,?,?,?,?,?);";
    private static final String SQL_GATE_MINUTE_COUNTDATA_DELETE = "delete from d_gate_minute_count_data where counttime=? and gate_id = ?;";

    /**
     * The pattern reaches the minute (HH 00 to 23, mm 00 to 59), the finest of the gate flow
     * variants here.
     */
    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd HH:mm";
    }

    /**
     * Removes only rows for this gate at this exact counttime, so other minutes of the same hour
     * remain.
     */
    @Override
    public void del(GateCountData item) {
        jdbcTemplate.update(SQL_GATE_MINUTE_COUNTDATA_DELETE, item.getCounttime(), item.getGateId());
    }

    /**
     * Besides the full counttime, the minute table stores an hour column computed from counttime
     * via DateUtil.getHour.
     */
    @Override
    public void insert(GateCountData item) {
        jdbcTemplate.update(SQL_GATE_MINUTE_COUNTDATA_INSERT, item.getGateId(), item.getMallId(),
                item.getAccountId(), item.getInnum(), item.getOutnum(), item.getCountdate(), item.getCounttime(), DateUtil.getHour(item.getCounttime()));
    }

    @Override
    public String getType() {
        return "Minute";
    }
}
