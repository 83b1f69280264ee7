/*
 * Lists, for one count date, the distinct pairs of organisation id and count time found in the
 * gate, zone, floor and mall count tables, at day, hour and minute granularity. Each of the twelve
 * public getters passes its own fixed SQL to getResult, which binds the date as the only parameter
 * and maps rows with one shared BeanPropertyRowMapper. Every query aliases its id column to orgId
 * and counttime to countTime, so all twelve fill the same two CountData properties whatever table
 * they read.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.CountData;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class CountDataKeyDao {

    @Resource
    private JdbcTemplate jdbcTemplate;
    /**
     * Built once with the DAO and reused by every query.
     */
    private volatile BeanPropertyRowMapper<CountData> mapper = new BeanPropertyRowMapper<>(CountData.class);

    //gate
    private final String SQL_GATE_DAY = "select DISTINCT gate_id as orgId,counttime as countTime from d_gate_day_count_data where countdate = ?;";
    private final String SQL_GATE_HOUR = "select DISTINCT gate_id as orgId,counttime as countTime from d_gate_hour_count_data where countdate = ?;";
    private final String SQL_GATE_MINUTE = "select DISTINCT gate_id as orgId,counttime as countTime from d_gate_minute_count_data where countdate = ?;";

    //zone
    private final String SQL_ZONE_DAY = "select DISTINCT zone_id as orgId,counttime as countTime from d_zone_day_count_data where countdate = ?;";
    private final String SQL_ZONE_HOUR = "select DISTINCT zone_id as orgId,counttime as countTime from d_zone_hour_count_data where countdate =?;";
    private final String SQL_ZONE_MINUTE = "select DISTINCT zone_id as orgId,counttime as countTime from d_zone_minute_count_data where countdate = ?;";

    //floor
    private final String SQL_FLOOR_DAY = "select DISTINCT floor_id as orgId,counttime as countTime from d_floor_day_count_data where countdate = ?;";
    private final String SQL_FLOOR_HOUR = "select DISTINCT floor_id as orgId,counttime as countTime from d_floor_hour_count_data where countdate = ?;";
    private final String SQL_FLOOR_MINUTE = "select DISTINCT floor_id as orgId,counttime as countTime from d_floor_minute_count_data where countdate = ?;";


    //mall
    private final String SQL_MALL_DAY = "select DISTINCT mall_id as orgId,counttime as countTime from d_mall_day_count_data where countdate = ?;";
    private final String SQL_MALL_HOUR = "select DISTINCT mall_id as orgId,counttime as countTime from d_mall_hour_count_data where countdate = ?;";
    private final String SQL_MALL_MINUTE = "select DISTINCT mall_id as orgId,counttime as countTime from d_mall_minute_count_data where countdate = ?;";


    /**
     * Example: if one gate has day rows at two count times for that date, getGateDay returns two
     * entries with the same orgId, and duplicate rows of one pair collapse into one entry.
     */
    public List<CountData> getGateDay(Date countDate) {
        return getResult(countDate, SQL_GATE_DAY);
    }

    public List<CountData> getGateHour(Date countDate) {
        return getResult(countDate, SQL_GATE_HOUR);
    }

    public List<CountData> getGateMinute(Date countDate) {
        return getResult(countDate, SQL_GATE_MINUTE);
    }

    /**
     * Zone getters mirror the gate ones against the d_zone_* tables, with zone_id as orgId.
     */
    public List<CountData> getZoneDay(Date countDate) {
        return getResult(countDate, SQL_ZONE_DAY);
    }

    public List<CountData> getZoneHour(Date countDate) {
        return getResult(countDate, SQL_ZONE_HOUR);
    }

    public List<CountData> getZoneMinute(Date countDate) {
        return getResult(countDate, SQL_ZONE_MINUTE);
    }

    /**
     * Floor getters read the d_floor_* tables, with floor_id as orgId.
     */
    public List<CountData> getFloorDay(Date countDate) {
        return getResult(countDate, SQL_FLOOR_DAY);
    }

    public List<CountData> getFloorHour(Date countDate) {
        return getResult(countDate, SQL_FLOOR_HOUR);
    }

    public List<CountData> getFloorMinute(Date countDate) {
        return getResult(countDate, SQL_FLOOR_MINUTE);
    }

    /**
     * Mall getters read the d_mall_* tables, with mall_id as orgId.
     */
    public List<CountData> getMallDay(Date countDate) {
        return getResult(countDate, SQL_MALL_DAY);
    }

    public List<CountData> getMallHour(Date countDate) {
        return getResult(countDate, SQL_MALL_HOUR);
    }

    public List<CountData> getMallMinute(Date countDate) {
        return getResult(countDate, SQL_MALL_MINUTE);
    }

    /**
     * The Object[] overload of query binds countDate to the single '?'.
     */
    private List<CountData> getResult(Date countDate,String sql){
        return jdbcTemplate.query(sql, new Object[]{countDate}, mapper);
    }

}
