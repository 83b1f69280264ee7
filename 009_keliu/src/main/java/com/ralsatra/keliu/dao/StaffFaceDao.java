/*
 * Loads face-feature records of staff from d_staff_face as StaffFace beans, either the whole table
 * or the rows of one staff id. It works like StaffBodyDao, with face_pic and face_pic_ext in place
 * of the body columns.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.StaffFace;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class StaffFaceDao {
    @Resource
    private JdbcTemplate jdbcTemplate;
    private final String SQL_SELECT = "select id,staff_id,recognition_id,feature_ext,create_time,modify_time,face_pic,feature,face_pic_ext,original_person_uuid from d_staff_face;";
    private final String SQL_SELECT_BYSTAFFID = "select id,staff_id,recognition_id,feature_ext,create_time,modify_time,face_pic,feature,face_pic_ext,original_person_uuid from d_staff_face where staff_id =?;";

    public List<StaffFace> selectAll() {
        RowMapper<StaffFace> rowMapper = new BeanPropertyRowMapper<StaffFace>(StaffFace.class);
        List<StaffFace> staffFaces = jdbcTemplate.query(SQL_SELECT, rowMapper);
        return staffFaces;
    }

    /**
     * Several face records of one staff id come back as separate entries; an id with none gives an
     * empty list.
     */
    public List<StaffFace> selectByStaffId(Long staffId) {
        RowMapper<StaffFace> rowMapper = new BeanPropertyRowMapper<StaffFace>(StaffFace.class);
        List<StaffFace> staffs = jdbcTemplate.query(SQL_SELECT_BYSTAFFID, rowMapper, staffId);
        return staffs;
    }
}
