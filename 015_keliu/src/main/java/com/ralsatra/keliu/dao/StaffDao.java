/*
 * Loads staff records from b_staff into Staff beans through JdbcTemplate, either the whole table
 * or one mall's rows. Both queries select the same column list, so the beans are filled
 * identically.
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
     * Neither query filters on status, so rows of every status value are returned.
     */
    private final String SQL_SELECT = "select id,person_id,person_unid,name,position,status,mall_id,account_id,intro,create_time,modify_time,gender,age,tel,email,photo from b_staff;";
    private final String SQL_SELECT_BYMALLID = "select id,person_id,person_unid,name,position,status,mall_id,account_id,intro,create_time,modify_time,gender,age,tel,email,photo from b_staff where mall_id =?;";

    /**
     * 查询所有员工信息
     *
     * @return
     */
    public List<Staff> selectAll() {
        RowMapper<Staff> rowMapper = new BeanPropertyRowMapper<Staff>(Staff.class);
        List<Staff> staffs = jdbcTemplate.query(SQL_SELECT, rowMapper);
        return staffs;
    }

    public List<Staff> selectByMallId(Long mallId) {
        RowMapper<Staff> rowMapper = new BeanPropertyRowMapper<Staff>(Staff.class);
        // A mall with no staff yields an empty list rather than null. A null mallId binds SQL
        // NULL, and since mall_id = NULL is never true it matches no rows.
        List<Staff> staffs = jdbcTemplate.query(SQL_SELECT_BYMALLID, rowMapper, new Object[]{mallId});
        return staffs;
    }
}
