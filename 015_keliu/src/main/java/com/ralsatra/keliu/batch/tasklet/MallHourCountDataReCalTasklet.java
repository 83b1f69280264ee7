/*
 * Supplies the hour-level SQL and settings for recomputing mall passenger-flow counts. Unlike the
 * day version, rows are keyed by counttime rather than countdate. Each insert also adds an hour
 * column computed from counttime through DateUtil.getHour. All values are bound by position
 * through the inherited jdbcTemplate.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.MallCountDataReCalTasklet;
import com.ralsatra.keliu.model.MallCountData;
import com.ralsatra.keliu.util.DateUtil;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * @description: 客流小时统计重算
 */
@Component
@StepScope
public class MallHourCountDataReCalTasklet extends MallCountDataReCalTasklet {

    /**
     * Nine columns and nine placeholders; the ninth, hour, is the only value not read directly
     * from the MallCountData object.
     */
    private static final String SQL_MALL_HOUR_COUNTDATA_INSERT = "insert into d_mall_hour_count_data" +
            "(mall_id,account_id,innum,outnum,outside_innum,outside_outnum,countdate,counttime,hour) values (?,?,?,?,?,?,?,?,?)";
    /**
     * Deletes by counttime and mall_id, so only that mall's rows for the one hour slot are
     * cleared, not the whole day.
     */
    private static final String SQL_MALL_HOUR_COUNTDATA_DELETE = "delete from d_mall_hour_count_data where counttime=? and mall_id = ?";

    @Override
    public String getDateFormatStr() {
        // HH is the 24-hour field, 00 to 23, so this pattern pins a value down to one hour of one
        // day.
        return "yyyy-MM-dd HH";
    }

    @Override
    public void del(MallCountData mallCountData) {
        jdbcTemplate.update(SQL_MALL_HOUR_COUNTDATA_DELETE,new Object[]{mallCountData.getCounttime(),mallCountData.getMallId()});
    }

    @Override
    public void insert(MallCountData mallCountData) {
        jdbcTemplate.update(SQL_MALL_HOUR_COUNTDATA_INSERT,new Object[]{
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
        return "Hour";
    }
}
