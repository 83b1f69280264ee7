/*
 * Builds one query per statistics table from four column templates, appends the shared modify_time
 * filter, and maps each row onto its model class by column name. The ten public methods differ
 * only in template, table and target class, and all of them go through query, which binds the
 * watermark as the single parameter.
 */
package com.ralsatra.keliu.dao.impl;

import com.ralsatra.keliu.dao.adapter.DataCountDao;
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
 * Statistics rows changed after a watermark, newest modify_time first (the caller takes the first
 * row's modify time as its next watermark), from the local tbl_* count tables (ids as in
 * tbl_org_info and the other organisation tables). The column aliases are the names the open API reads.
 */
@Repository
public class DataCountDaoImpl implements DataCountDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Each template has one %s for the table name and is package-visible because
     * SendDataCountDaoImpl reuses it with its own where clause; the mall and zone templates also
     * select the outside counts, while the gate and floor templates do not.
     */
    static final String MALL_SQL = "select d.orgid as plaza_unid,d.countdate,d.counttime,d.innum,d.outnum,d.outside_innum,d.outside_outnum,d.modify_time from %s d";
    static final String GATE_SQL = "select d.orgid as plaza_unid,d.gateid as gate_unid,d.countdate,d.counttime,d.innum,d.outnum,d.modify_time from %s d";
    /**
     * The source column is named foorid and is renamed floor_unid here; the row mapper matches the
     * alias, not the column name, to a property.
     */
    static final String FLOOR_SQL = "select d.orgid as plaza_unid,d.foorid as floor_unid,d.countdate,d.counttime,d.innum,d.outnum,d.modify_time from %s d";
    static final String ZONE_SQL = "select d.orgid as plaza_unid,d.foorid as floor_unid,d.zoneid as zone_unid,d.countdate,d.counttime,d.innum,d.outnum,d.outside_innum,d.outside_outnum,d.modify_time from %s d";
    /**
     * modify_time is cut to milliseconds, the precision of the Date watermark, so the newest row is
     * not picked up again.
     */
    private static final String NEWER = " where date_trunc('milliseconds',d.modify_time) > ? order by d.modify_time desc";

    /**
     * The table name is spliced in with String.format because JDBC cannot bind identifiers; only
     * the constant names below reach it. BeanPropertyRowMapper matches underscored aliases such as
     * plaza_unid to camel-case properties. Example: with a watermark of 10:00:00.123, a row at
     * 10:00:00.1234 truncates to 10:00:00.123 and is skipped, while one at 10:00:00.124 is
     * returned.
     */
    private <T> List<T> query(String sql, String table, Class<T> type, Date startTime) {
        return jdbcTemplate.query(String.format(sql, table) + NEWER, new BeanPropertyRowMapper<>(type), startTime);
    }

    @Override
    public List<AccountDay> account_day_query(Date startTime) {
        return query(MALL_SQL, "tbl_account_day", AccountDay.class, startTime);
    }

    @Override
    public List<AccountGateMinute> account_gate_minute_query(Date startTime) {
        // The ten-minute gate table uses the gate template, unlike the ten-minute mall table
        // below.
        return query(GATE_SQL, "tbl_account_gate_minute", AccountGateMinute.class, startTime);
    }

    @Override
    public List<AccountHour> account_hour_query(Date startTime) {
        return query(MALL_SQL, "tbl_account_hour", AccountHour.class, startTime);
    }

    @Override
    public List<AccountMinute> account_minute_query(Date startTime) {
        return query(MALL_SQL, "tbl_account_minute", AccountMinute.class, startTime);
    }

    @Override
    public List<FloorDay> floor_day_query(Date startTime) {
        return query(FLOOR_SQL, "tbl_floor_day", FloorDay.class, startTime);
    }

    @Override
    public List<FloorHour> floor_hour_query(Date startTime) {
        return query(FLOOR_SQL, "tbl_floor_hour", FloorHour.class, startTime);
    }

    @Override
    public List<GateDay> gate_day_query(Date startTime) {
        return query(GATE_SQL, "tbl_gate_day", GateDay.class, startTime);
    }

    @Override
    public List<GateHour> gate_hour_query(Date startTime) {
        return query(GATE_SQL, "tbl_gate_hour", GateHour.class, startTime);
    }

    @Override
    public List<ShopDay> shop_day_query(Date startTime) {
        // Shop tables use the zone template, so their rows carry floor and zone ids as well as the
        // plaza id.
        return query(ZONE_SQL, "tbl_shop_day", ShopDay.class, startTime);
    }

    @Override
    public List<ShopHour> shop_hour_query(Date startTime) {
        return query(ZONE_SQL, "tbl_shop_hour", ShopHour.class, startTime);
    }
}
