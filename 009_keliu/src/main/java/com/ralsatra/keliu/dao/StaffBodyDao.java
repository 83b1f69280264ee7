/*
 * Loads body-feature records of staff from d_staff_body as StaffBody beans, either the whole table
 * or the rows of one staff id. Both methods run through the injected JdbcTemplate with a
 * BeanPropertyRowMapper, which fills properties by matching column names such as staff_id to
 * staffId.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.StaffBody;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class StaffBodyDao {
    @Resource
    private JdbcTemplate jdbcTemplate;
    /**
     * No filter, so the whole table is loaded in one call.
     */
    private final String SQL_SELECT = "select id,staff_id,recognition_id,feature_ext,create_time,modify_time,body_pic,feature,body_pic_ext,original_person_uuid from d_staff_body;";
    private final String SQL_SELECT_BYSTAFFID = "select id,staff_id,recognition_id,feature_ext,create_time,modify_time,body_pic,feature,body_pic_ext,original_person_uuid from d_staff_body where staff_id =?;";

    public List<StaffBody> selectAll() {
        RowMapper<StaffBody> rowMapper = new BeanPropertyRowMapper<StaffBody>(StaffBody.class);
        List<StaffBody> staffBodys = jdbcTemplate.query(SQL_SELECT, rowMapper);
        return staffBodys;
    }

    /**
     * A staff id may own several rows, each returned as its own entry; an id with none gives an
     * empty list.
     */
    public List<StaffBody> selectByStaffId(Long staffId) {
        RowMapper<StaffBody> rowMapper = new BeanPropertyRowMapper<StaffBody>(StaffBody.class);
        List<StaffBody> staffBodys = jdbcTemplate.query(SQL_SELECT_BYSTAFFID, rowMapper, staffId);
        return staffBodys;
    }
}
