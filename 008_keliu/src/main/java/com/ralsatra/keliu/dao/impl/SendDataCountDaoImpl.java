/*
 * Reads the same ten statistics tables for one plaza over a closed range, reusing
 * DataCountDaoImpl's column templates so both DAOs return identical columns. Each public method
 * picks a template, a table and a range clause; query formats the table in, appends the clause and
 * binds plaza, start and end in that order.
 */
package com.ralsatra.keliu.dao.impl;

import static com.ralsatra.keliu.dao.impl.DataCountDaoImpl.FLOOR_SQL;
import static com.ralsatra.keliu.dao.impl.DataCountDaoImpl.GATE_SQL;
import static com.ralsatra.keliu.dao.impl.DataCountDaoImpl.MALL_SQL;
import static com.ralsatra.keliu.dao.impl.DataCountDaoImpl.ZONE_SQL;

import com.ralsatra.keliu.dao.adapter.SendDataCountDao;
import com.ralsatra.keliu.model.AccountDay;
import com.ralsatra.keliu.model.AccountGateMinute;
import com.ralsatra.keliu.model.AccountHour;
import com.ralsatra.keliu.model.AccountMinute;
import com.ralsatra.keliu.model.FloorDay;
import com.ralsatra.keliu.model.FloorHour;
import com.ralsatra.keliu.model.GateDay;
import com.ralsatra.keliu.model.GateHour;
import com.ralsatra.keliu.model.ShopDay;
import com.ralsatra.keliu.model.ShopHour;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The same rows as DataCountDaoImpl for one plaza (orgcode is its unid): day tables by countdate,
 * hour and ten-minute tables by counttime, both ends included.
 */
@Repository
public class SendDataCountDaoImpl implements SendDataCountDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Day tables filter on countdate and the others on counttime; both sort newest first. between
     * includes both ends, so a range whose start equals its end still returns the rows at exactly
     * that value.
     */
    private static final String BY_DATE = " where d.orgid=? and d.countdate between ? and ? order by d.countdate desc";
    private static final String BY_TIME = " where d.orgid=? and d.counttime between ? and ? order by d.counttime desc";

    /**
     * The argument order orgcode, startTime, endTime matches the three placeholders of either
     * range clause; changing a clause's placeholders means changing this call.
     */
    private <T> List<T> query(String sql, String table, String range, Class<T> type, String orgcode, Date startTime, Date endTime) {
        // Changing a template in DataCountDaoImpl changes the columns returned here too.
        return jdbcTemplate.query(String.format(sql, table) + range, new BeanPropertyRowMapper<>(type), orgcode, startTime, endTime);
    }

    @Override
    public List<AccountDay> account_day_query(String orgcode, Date startTime, Date endTime) {
        return query(MALL_SQL, "tbl_account_day", BY_DATE, AccountDay.class, orgcode, startTime, endTime);
    }

    @Override
    public List<AccountGateMinute> account_gate_minute_query(String orgcode, Date startTime, Date endTime) {
        // The gate ten-minute table is time-based, so it takes BY_TIME with the gate template.
        return query(GATE_SQL, "tbl_account_gate_minute", BY_TIME, AccountGateMinute.class, orgcode, startTime, endTime);
    }

    @Override
    public List<AccountHour> account_hour_query(String orgcode, Date startTime, Date endTime) {
        return query(MALL_SQL, "tbl_account_hour", BY_TIME, AccountHour.class, orgcode, startTime, endTime);
    }

    @Override
    public List<AccountMinute> account_minute_query(String orgcode, Date startTime, Date endTime) {
        // The ten-minute mall table shares MALL_SQL with the day table but filters on counttime.
        return query(MALL_SQL, "tbl_account_minute", BY_TIME, AccountMinute.class, orgcode, startTime, endTime);
    }

    @Override
    public List<FloorDay> floor_day_query(String orgcode, Date startTime, Date endTime) {
        return query(FLOOR_SQL, "tbl_floor_day", BY_DATE, FloorDay.class, orgcode, startTime, endTime);
    }

    @Override
    public List<FloorHour> floor_hour_query(String orgcode, Date startTime, Date endTime) {
        return query(FLOOR_SQL, "tbl_floor_hour", BY_TIME, FloorHour.class, orgcode, startTime, endTime);
    }

    @Override
    public List<GateDay> gate_day_query(String orgcode, Date startTime, Date endTime) {
        return query(GATE_SQL, "tbl_gate_day", BY_DATE, GateDay.class, orgcode, startTime, endTime);
    }

    @Override
    public List<GateHour> gate_hour_query(String orgcode, Date startTime, Date endTime) {
        return query(GATE_SQL, "tbl_gate_hour", BY_TIME, GateHour.class, orgcode, startTime, endTime);
    }

    @Override
    public List<ShopDay> shop_day_query(String orgcode, Date startTime, Date endTime) {
        // Shop day rows use BY_DATE like the other day tables, with the zone template's floor and
        // zone ids.
        return query(ZONE_SQL, "tbl_shop_day", BY_DATE, ShopDay.class, orgcode, startTime, endTime);
    }

    @Override
    public List<ShopHour> shop_hour_query(String orgcode, Date startTime, Date endTime) {
        // Shop hour rows are filtered and ordered by counttime.
        return query(ZONE_SQL, "tbl_shop_hour", BY_TIME, ShopHour.class, orgcode, startTime, endTime);
    }
}
