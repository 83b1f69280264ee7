/*
 * Supplies the day-level SQL and settings for recomputing mall passenger-flow counts: a date
 * pattern, a delete keyed by mall and day, an insert of one mall day row, and the type label
 * "Day". The class is a Spring component in step scope, so Spring Batch creates a fresh instance
 * for each step execution. All database access goes through the inherited jdbcTemplate with values
 * bound by position.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.MallCountDataReCalTasklet;
import com.ralsatra.keliu.model.MallCountData;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * @description: 客流日统计重算
 */
@Component
@StepScope
public class MallDayCountDataReCalTasklet extends MallCountDataReCalTasklet {

    /**
     * Eight columns and eight placeholders; the parameter array in insert must keep this exact
     * column order, since each array element binds to the placeholder at the same position.
     */
    private static final String SQL_MALL_DAY_COUNTDATA_INSERT = "insert into d_mall_day_count_data" +
            "(mall_id,account_id,innum,outnum,outside_innum,outside_outnum,countdate,counttime) values (?,?,?,?,?,?,?,?);";
    /**
     * Removes every row for one mall on one countdate, regardless of account_id or counttime;
     * these are the same two values insert writes for that mall and day.
     */
    private static final String SQL_MALL_DAY_COUNTDATA_DELETE = "delete from d_mall_day_count_data where countdate=? and mall_id = ?";

    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd";
    }

    @Override
    public void del(MallCountData mallCountData) {
        jdbcTemplate.update(SQL_MALL_DAY_COUNTDATA_DELETE,new Object[]{mallCountData.getCountdate(),mallCountData.getMallId()});
    }

    @Override
    public void insert(MallCountData mallCountData) {
        jdbcTemplate.update(SQL_MALL_DAY_COUNTDATA_INSERT,new Object[]{
                mallCountData.getMallId(),
                mallCountData.getAccountId(),
                mallCountData.getInnum(),
                mallCountData.getOutnum(),
                mallCountData.getOutsideInnum(),
                mallCountData.getOutsideOutnum(),
                mallCountData.getCountdate(),
                mallCountData.getCounttime()
        });
    }

    @Override
    public String getType() {
        return "Day";
    }
}
