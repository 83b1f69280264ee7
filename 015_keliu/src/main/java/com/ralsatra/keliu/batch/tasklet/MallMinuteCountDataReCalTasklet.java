/*
 * Supplies the minute-level SQL and settings for recomputing mall passenger-flow counts. It reuses
 * the hour table's column layout, including the hour column, but targets the minute table. Rows
 * are deleted by counttime and mall_id, so each call clears one minute slot. Values are bound by
 * position through the inherited jdbcTemplate.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.MallCountDataReCalTasklet;
import com.ralsatra.keliu.model.MallCountData;
import com.ralsatra.keliu.util.DateUtil;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * @description: 客流分钟统计重算
 */
@Component
@StepScope
public class MallMinuteCountDataReCalTasklet extends MallCountDataReCalTasklet {

    /**
     * Same nine-column layout as the hour table. The hour column is still filled from counttime,
     * so every minute row also carries the value DateUtil.getHour gives for its counttime.
     */
    private static final String SQL_MALL_MINUTE_COUNTDATA_INSERT =
            "insert into d_mall_minute_count_data(mall_id,account_id,innum,outnum,outside_innum,outside_outnum,countdate,counttime,hour) values (?,?,?,?,?,?,?,?,?);";
    /**
     * Keyed by counttime and mall_id; with the minute pattern, one call clears a single minute of
     * a single mall.
     */
    private static final String SQL_MALL_MINUTE_COUNTDATA_DELETE = "delete from d_mall_minute_count_data where counttime=? and mall_id = ?;";

    @Override
    public String getDateFormatStr() {
        // HH:mm narrows the pattern to one minute. Lowercase mm is minutes, 00 to 59, while
        // uppercase MM is the month.
        return "yyyy-MM-dd HH:mm";
    }

    @Override
    public void del(MallCountData mallCountData) {
        jdbcTemplate.update(SQL_MALL_MINUTE_COUNTDATA_DELETE,new Object[]{mallCountData.getCounttime(),mallCountData.getMallId()});
    }

    @Override
    public void insert(MallCountData mallCountData) {
        jdbcTemplate.update(SQL_MALL_MINUTE_COUNTDATA_INSERT,new Object[]{
                mallCountData.getMallId(),
                mallCountData.getAccountId(),
                mallCountData.getInnum(),
                mallCountData.getOutnum(),
                mallCountData.getOutsideInnum(),
                mallCountData.getOutsideOutnum(),
                mallCountData.getCountdate(),
                mallCountData.getCounttime(),
                DateUtil.getHour(mallCountData.getCounttime())
        });
    }

    @Override
    public String getType() {
        return "Minute";
    }
}
