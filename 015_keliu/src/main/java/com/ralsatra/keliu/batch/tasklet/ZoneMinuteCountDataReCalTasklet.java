/*
 * Minute-level zone count recalculation for a Spring Batch step: it supplies a minute-precision
 * date pattern and the SQL for the d_zone_minute_count_data table. Calling del before insert for
 * an item replaces that zone's row for the same count time.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.ZoneCountDataReCalTasklet;
import com.ralsatra.keliu.model.ZoneCountData;
import com.ralsatra.keliu.util.DateUtil;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

@Component
@StepScope
public class ZoneMinuteCountDataReCalTasklet extends ZoneCountDataReCalTasklet {

    private static final String SQL_ZONE_MINUTE_COUNTDATA_INSERT = "insert into d_zone_minute_count_data(zone_id,floor_id,mall_id,account_id,innum,outnum,countdate,counttime,outside_outnum,outside_innum,hour) values (?,?,?,?,?,?,?,?,?,?,?)";

    private static final String SQL_ZONE_MINUTE_COUNTDATA_DELETE = "delete from d_zone_minute_count_data where counttime=? and zone_id = ?";

    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd HH:mm";
    }

    @Override
    public void del(ZoneCountData item) {
        // Matches on count time and zone only, so rows for the same minute in other zones are
        // untouched.
        jdbcTemplate.update(SQL_ZONE_MINUTE_COUNTDATA_DELETE
                ,new Object[]{item.getCounttime(),item.getZoneId()});
    }

    @Override
    public void insert(ZoneCountData item) {
        // The parameters follow the column list order, where outside_outnum comes before
        // outside_innum; the hour column is taken from counttime.
        jdbcTemplate.update(SQL_ZONE_MINUTE_COUNTDATA_INSERT
                ,new Object[]{item.getZoneId(),item.getFloorId(),item.getMallId(),item.getAccountId(),item.getInnum(),item.getOutnum()
                        ,item.getCountdate(),item.getCounttime(),item.getOutsideOutnum(),item.getOutsideInnum()
                        ,DateUtil.getHour(item.getCounttime())});
    }

    @Override
    public String getType() {
        return "Minute";
    }
}
