/*
 * Supplies the hour-level SQL and settings for recomputing zone passenger-flow counts. Rows are
 * keyed by counttime and zone_id. Each insert adds an hour column derived from counttime through
 * DateUtil.getHour. Values are bound by position through the inherited jdbcTemplate.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.ZoneCountDataReCalTasklet;
import com.ralsatra.keliu.model.ZoneCountData;
import com.ralsatra.keliu.util.DateUtil;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * @description: 区域小时统计数据重算
 */
@Component
@StepScope
public class ZoneHourCountDataReCalTasklet extends ZoneCountDataReCalTasklet {

    /**
     * Eleven columns. Here outside_outnum comes before outside_innum, the reverse of the zone day
     * table, and insert binds getOutsideOutnum before getOutsideInnum to match. Swapping only one
     * side would write each count into the other's column.
     */
    private static final String SQL_ZONE_HOUR_COUNTDATA_INSERT = "insert into d_zone_hour_count_data" +
            "(zone_id,floor_id,mall_id,account_id,innum,outnum,countdate,counttime,outside_outnum,outside_innum,hour)" +
            " values (?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Keyed by counttime and zone_id, clearing only one hour slot of that zone.
     */
    private static final String SQL_ZONE_HOUR_COUNTDATA_DELETE = "delete from d_zone_hour_count_data where counttime=? and zone_id = ?";

    @Override
    public String getDateFormatStr() {
        // HH is the 24-hour field, 00 to 23, so values identify a single hour of a day.
        return "yyyy-MM-dd HH";
    }

    @Override
    public void del(ZoneCountData zoneCountData) {
        jdbcTemplate.update(SQL_ZONE_HOUR_COUNTDATA_DELETE,new Object[]{zoneCountData.getCounttime(),zoneCountData.getZoneId()});
    }

    @Override
    public void insert(ZoneCountData zoneCountData) {
        // The last element, hour, is computed from counttime with DateUtil.getHour and fills the
        // eleventh placeholder.
        jdbcTemplate.update(SQL_ZONE_HOUR_COUNTDATA_INSERT,new Object[]{
                zoneCountData.getZoneId(),
                zoneCountData.getFloorId(),
                zoneCountData.getMallId(),
                zoneCountData.getAccountId(),
                zoneCountData.getInnum(),
                zoneCountData.getOutnum(),
                zoneCountData.getCountdate(),
                zoneCountData.getCounttime(),
                zoneCountData.getOutsideOutnum(),
                zoneCountData.getOutsideInnum(),
                DateUtil.getHour(zoneCountData.getCounttime())
        });
    }

    @Override
    public String getType() {
        return "Hour";
    }
}
