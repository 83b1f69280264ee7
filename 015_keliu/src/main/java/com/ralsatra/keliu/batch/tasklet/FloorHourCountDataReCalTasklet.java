/*
 * Recomputed hourly floor passenger-flow counts are replaced in d_floor_hour_count_data. The class
 * gives the base class an hour-precision pattern, a delete keyed by counttime and floor_id, an
 * eight-column insert that adds an hour value, and the label "Hour".
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.FloorCountDataReCalTasklet;
import com.ralsatra.keliu.model.FloorCountData;
import com.ralsatra.keliu.util.DateUtil;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * Func: 楼层客流表补统计 小时统计
 */
@Component
@StepScope
public class FloorHourCountDataReCalTasklet extends FloorCountDataReCalTasklet {

    private static final String SQL_FLOOR_HOUR_COUNTDATA_INSERT = "insert into d_floor_hour_count_data(floor_id,mall_id,account_id,innum,outnum,countdate,counttime,hour) " +
            "values (?,?,?,?,?,?,?,?)";
    private static final String SQL_FLOOR_HOUR_COUNTDATA_DELETE = "delete from d_floor_hour_count_data where counttime=? and floor_id = ?";

    /**
     * HH is the 24-hour field, 00 to 23, so readings at 09 and 21 fall into separate hourly rows.
     */
    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd HH";
    }

    /**
     * Keyed on counttime, not countdate, so only this one hour of the floor is cleared and the
     * other hours of the same day remain.
     */
    @Override
    public void del(FloorCountData item) {
        jdbcTemplate.update(SQL_FLOOR_HOUR_COUNTDATA_DELETE, item.getCounttime(), item.getFloorId());
    }

    /**
     * The eighth value, hour, is not read from the item but computed from counttime through
     * DateUtil.getHour.
     */
    @Override
    public void insert(FloorCountData item) {
        jdbcTemplate.update(SQL_FLOOR_HOUR_COUNTDATA_INSERT, item.getFloorId(), item.getMallId(),
                item.getAccountId(), item.getInnum(), item.getOutnum(), item.getCountdate(), item.getCounttime(), DateUtil.getHour(item.getCounttime()));
    }

    @Override
    public String getType() {
        return "Hour";
    }
}
