/*
 * Recomputed daily floor passenger-flow counts are written back to d_floor_day_count_data by
 * filling in the base class's hooks: a day-precision date pattern, a delete keyed on countdate and
 * floor_id, a seven-column insert, and the label "Day". Because the class is a step-scoped Spring
 * component, Spring Batch builds a fresh instance for each step execution.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.FloorCountDataReCalTasklet;
import com.ralsatra.keliu.model.FloorCountData;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * Func: 楼层客流表补统计
 */
@Component
@StepScope
public class FloorDayCountDataReCalTasklet extends FloorCountDataReCalTasklet {
    private static final String SQL_FLOOR_DAY_COUNTDATA_INSERT = "insert into d_floor_day_count_data(floor_id,mall_id,account_id,innum,outnum,countdate,counttime) " +
            "values (?,?,?,?,?,?,?)";
    private static final String SQL_FLOOR_DAY_COUNTDATA_DELETE = "delete from d_floor_day_count_data where countdate=? and floor_id = ?";
    /**
     * The pattern stops at the day, which matches the delete below keying on countdate rather than
     * counttime.
     */
    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd";
    }

    /**
     * Removes every row for the item's floor on its countdate, whatever its mall_id or account_id.
     * A later insert for the same floor and day therefore leaves one row instead of two.
     */
    @Override
    public void del(FloorCountData item) {
        jdbcTemplate.update(SQL_FLOOR_DAY_COUNTDATA_DELETE, item.getCountdate(), item.getFloorId());
    }

    /**
     * Arguments bind by position to the seven placeholders, in the same order as the column list
     * in the statement.
     */
    @Override
    public void insert(FloorCountData item) {
        jdbcTemplate.update(SQL_FLOOR_DAY_COUNTDATA_INSERT, item.getFloorId(), item.getMallId(),
                item.getAccountId(), item.getInnum(), item.getOutnum(), item.getCountdate(), item.getCounttime());
    }

    @Override
    public String getType() {
        return "Day";
    }
}
