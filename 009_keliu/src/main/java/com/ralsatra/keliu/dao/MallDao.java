/*
 * Reads malls from b_mall, either all rows or only those with an exact name, and maps the full
 * column list onto Mall beans by column name.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Mall;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class MallDao {
    @Autowired(required = false)
    private JdbcTemplate jdbcTemplate;
    //查询所有
    private final String SQL_SELECT = "select id,name,open_date,area,manager,status,longitude," +
            "latitude,province_id,city_id,account_id,intro,modify_time,create_time,create_user,modify_user,group_id," +
            "external_id,mall_no,start_date,end_date,unid from b_mall;";

    /**
     * Uses the same column list as SQL_SELECT, with one placeholder for the name.
     */
    private final String SQL_SELECT_BYSNAME = "select id,name,open_date,area,manager,status,longitude," +
            "latitude,province_id,city_id,account_id,intro,modify_time,create_time,create_user,modify_user,group_id," +
            "external_id,mall_no,start_date,end_date,unid from b_mall where name = ?;";

    public List<Mall> selectAll() {
        RowMapper<Mall> rowMapper = new BeanPropertyRowMapper<>(Mall.class);
        List<Mall> malls = this.jdbcTemplate.query(this.SQL_SELECT, rowMapper);
        return malls;
    }

    /**
     * Returns the first row the name query yields. With no match, get(0) on the empty list throws
     * IndexOutOfBoundsException. With duplicate names, which row comes first is up to the
     * database, since the query has no ORDER BY.
     */
    public Mall selectByName(String name) {
        RowMapper<Mall> rowMapper = new BeanPropertyRowMapper<>(Mall.class);
        List<Mall> malls = this.jdbcTemplate.query(this.SQL_SELECT_BYSNAME, rowMapper,name);
        return malls.get(0);
    }

}
