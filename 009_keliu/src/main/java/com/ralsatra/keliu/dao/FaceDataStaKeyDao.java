/*
 * Lists which organisation units have face-recognition statistics on a given date, for gates,
 * zones, floors and malls at day or hour granularity. Every public getter passes its date and one
 * of eight fixed queries to getResult, which runs the query with the shared row mapper. Day
 * queries yield orgId and countDate, and hour queries also yield countTime.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.FaceStaData;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class FaceDataStaKeyDao {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * One BeanPropertyRowMapper is reused by every query; the columns are aliased to orgId,
     * countDate and countTime so that it can match them to FaceStaData properties.
     */
    private volatile BeanPropertyRowMapper<FaceStaData> mapper = new BeanPropertyRowMapper<>(FaceStaData.class);


    // 获得所有天数据的店 团体以及该时间属于哪一天
    private final String SQL_DAY_GATE = "select DISTINCT gate_id as orgId,countdate as countDate from d_gate_day_face_recognition_sta where countdate = ?;";
    private final String SQL_DAY_ZONE = "select DISTINCT zone_id as orgId,countdate as countDate from d_zone_day_face_recognition_sta where countdate = ?;";
    private final String SQL_DAY_FLOOR = "select DISTINCT floor_id as orgId,countdate as countDate from d_floor_day_face_recognition_sta where countdate = ?;";
    private final String SQL_DAY_MALL = "select DISTINCT mall_id as orgId,countdate as countDate from d_mall_day_face_recognition_sta where countdate = ?;";

    // 获得所有小时数据的店团体以及该时间属于哪一天
    private final String SQL_HOUR_GATE = "select DISTINCT gate_id as orgId,countdate as countDate,counttime as countTime from d_gate_hour_face_recognition_sta where countdate = ?;";
    private final String SQL_HOUR_ZONE = "select DISTINCT zone_id as orgId,countdate as countDate,counttime as countTime from d_zone_hour_face_recognition_sta where countdate = ?;";
    private final String SQL_HOUR_FLOOR = "select DISTINCT floor_id as orgId,countdate as countDate,counttime as countTime from d_floor_hour_face_recognition_sta where countdate = ?;";
    private final String SQL_HOUR_MALL = "select DISTINCT mall_id as orgId,countdate as countDate,counttime as countTime from d_mall_hour_face_recognition_sta where countdate = ?;";

    public List<FaceStaData> getGateDay(Date countDate) {
        return getResult(countDate,SQL_DAY_GATE);
    }
    public List<FaceStaData> getGateHour(Date countDate) {
        return getResult(countDate,SQL_HOUR_GATE);
    }

    public List<FaceStaData> getZoneDay(Date countDate) {
        return getResult(countDate,SQL_DAY_ZONE);
    }
    public List<FaceStaData> getZoneHour(Date countDate) {
        return getResult(countDate,SQL_HOUR_ZONE);
    }

    public List<FaceStaData> getFloorDay(Date countDate) {
        return getResult(countDate,SQL_DAY_FLOOR);
    }
    public List<FaceStaData> getFloorHour(Date countDate) {
        return getResult(countDate,SQL_HOUR_FLOOR);
    }

    public List<FaceStaData> getMallDay(Date countDate) {
        return getResult(countDate,SQL_DAY_MALL);
    }
    public List<FaceStaData> getMallHour(Date countDate) {
        return getResult(countDate,SQL_HOUR_MALL);
    }

    private List<FaceStaData> getResult(Date countDate,String sql){
        // The date is bound to the single placeholder of whichever query the caller chose.
        return this.jdbcTemplate.query(sql,new Object[]{countDate},mapper);
    }

}
