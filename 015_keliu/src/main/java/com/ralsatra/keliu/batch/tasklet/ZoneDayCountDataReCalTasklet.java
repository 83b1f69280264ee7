/*
 * Supplies the day-level SQL and settings for recomputing zone passenger-flow counts. Rows carry
 * zone_id and floor_id in addition to mall_id and account_id. The delete is keyed by countdate and
 * zone_id, and the insert binds ten values by position through the inherited jdbcTemplate. The
 * date pattern and the type label "Day" come back through overridden getters.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.ZoneCountDataReCalTasklet;
import com.ralsatra.keliu.model.ZoneCountData;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * @description: 区域日统计数据重算
 */
@Component
@StepScope
public class ZoneDayCountDataReCalTasklet extends ZoneCountDataReCalTasklet {

    /**
     * Ten columns. zone_id and floor_id lead the list and the outside counts come last, after
     * counttime, and the array in insert follows that same order.
     */
    private static final String SQL_ZONE_DAY_COUNTDATA_INSERT = "insert into d_zone_day_count_data" +
            "(zone_id,floor_id,mall_id,account_id,innum,outnum,countdate,counttime,outside_innum,outside_outnum)" +
            " values (?,?,?,?,?,?,?,?,?,?)";
    /**
     * Keyed by countdate and zone_id, not mall_id, so one call clears that zone's rows for the day
     * whatever mall_id they hold.
     */
    private static final String SQL_ZONE_DAY_COUNTDATA_DELETE = "delete from d_zone_day_count_data where countdate=? and zone_id = ?";

    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd";
    }

    @Override
    public void del(ZoneCountData zoneCountData) {
        jdbcTemplate.update(SQL_ZONE_DAY_COUNTDATA_DELETE,new Object[]{zoneCountData.getCountdate(),zoneCountData.getZoneId()});
    }

    @Override
    public void insert(ZoneCountData zoneCountData) {
        jdbcTemplate.update(SQL_ZONE_DAY_COUNTDATA_INSERT,new Object[]{
                zoneCountData.getZoneId(),
                zoneCountData.getFloorId(),
                zoneCountData.getMallId(),
                zoneCountData.getAccountId(),
                zoneCountData.getInnum(),
                zoneCountData.getOutnum(),
                zoneCountData.getCountdate(),
                zoneCountData.getCounttime(),
                zoneCountData.getOutsideInnum(),
                zoneCountData.getOutsideOutnum()
                });
    }

    @Override
    public String getType() {
        return "Day";
    }
}
