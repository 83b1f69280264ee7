/*
 * Recomputed per-minute floor passenger-flow counts are replaced in d_floor_minute_count_data. The
 * class gives the base class a minute-precision pattern, a delete by counttime and floor_id, an
 * eight-column insert, and the label "Minute".
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.FloorCountDataReCalTasklet;
import com.ralsatra.keliu.model.FloorCountData;
import com.ralsatra.keliu.util.DateUtil;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * Func: 楼层客流表补统计 分钟统计
 */
@Component
@StepScope
public class FloorMinuteCountDataReCalTasklet extends FloorCountDataReCalTasklet {

    private static final String SQL_FLOOR_MINUTE_COUNTDATA_INSERT = "insert into d_floor_minute_count_data(floor_id,mall_id,account_id,innum,outnum,countdate,counttime,hour) " +
            "values (?,?,?,?,?,?,?,?)";
    private static final String SQL_FLOOR_MINUTE_COUNTDATA_DELETE = "delete from d_floor_minute_count_data where counttime=? and floor_id = ?";

    /**
     * The pattern runs down to the minute (HH 00 to 23, mm 00 to 59), the finest of the floor flow
     * variants here.
     */
    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd HH:mm";
    }

    /**
     * Removes only rows for this floor at this exact counttime, so neighbouring minutes are
     * untouched.
     */
    @Override
    public void del(FloorCountData item) {
        jdbcTemplate.update(SQL_FLOOR_MINUTE_COUNTDATA_DELETE, item.getCounttime(), item.getFloorId());
    }

    /**
     * The minute table also carries an hour column, computed from counttime via DateUtil.getHour
     * and stored beside the full counttime.
     */
    @Override
    public void insert(FloorCountData item) {
        jdbcTemplate.update(SQL_FLOOR_MINUTE_COUNTDATA_INSERT, item.getFloorId(), item.getMallId(),
                item.getAccountId(), item.getInnum(), item.getOutnum(), item.getCountdate(), item.getCounttime(), DateUtil.getHour(item.getCounttime()));
    }

    @Override
    public String getType() {
        return "Minute";
    }
}
