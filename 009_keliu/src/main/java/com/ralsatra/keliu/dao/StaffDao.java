/*
 * Reads staff records from b_staff as Staff beans, either for every mall or for one mall.
 * selectBySerialnum filters by mall_id despite its name, and selectByMallId only delegates to it,
 * so both return the same rows.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Staff;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class StaffDao {
    @Resource
    private JdbcTemplate jdbcTemplate;
    /**
     * Every staff row, whatever its status or mall.
     */
    private final String SQL_SELECT = "select id,person_id,person_unid,name,position,status,mall_id,account_id,intro,create_time,modify_time,gender,age,tel,email,photo from b_staff;";
    private final String SQL_SELECT_BYMALLID = "select id,person_id,person_unid,name,position,status,mall_id,account_id,intro,create_time,modify_time,gender,age,tel,email,photo from b_staff where mall_id =?;";

    public List<Staff> selectAll() {
        RowMapper<Staff> rowMapper = new BeanPropertyRowMapper<Staff>(Staff.class);
        List<Staff> staffs = jdbcTemplate.query(SQL_SELECT, rowMapper);
        return staffs;
    }

    /**
     * The parameter is a mall id bound to mall_id; no serial number is involved.
     */
    public List<Staff> selectBySerialnum(Long mallId) {
        RowMapper<Staff> rowMapper = new BeanPropertyRowMapper<Staff>(Staff.class);
        List<Staff> staffs = jdbcTemplate.query(SQL_SELECT_BYMALLID, rowMapper, mallId);
        return staffs;
    }

    public List<Staff> selectByMallId(Long mallId) {
        return selectBySerialnum(mallId);
    }
}
