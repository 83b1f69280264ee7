/*
 * Reads the id, type and key columns of every s_datadic row into DataDic beans through
 * BeanPropertyRowMapper.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.DataDic;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class DataDicDao {


    /**
     * Not required: without a JdbcTemplate bean this stays null and selectAll fails when called.
     */
    @Autowired(required = false)
    private JdbcTemplate jdbcTemplate;

    private final String SQL_SELECT = "select id,type,key from s_datadic;";

    /**
     * With no WHERE or ORDER BY, every row is returned in whatever order the database gives.
     */
    public List<DataDic> selectAll() {
        RowMapper<DataDic> rowMapper = new BeanPropertyRowMapper<>(DataDic.class);
        List<DataDic> dataDics = jdbcTemplate.query(SQL_SELECT, rowMapper);
        return dataDics;
    }

}
