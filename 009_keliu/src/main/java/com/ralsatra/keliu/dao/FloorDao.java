/*
 * Loads the active floors, those with status 1 in b_floor, as Floor beans that hold only id and
 * mall_id.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Floor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class FloorDao {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    //查询所有有效楼层
    private final String SQL_SELECT = "select id,mall_id from b_floor where status = 1;";

    public List<Floor> selectAll() {
        RowMapper<Floor> rowMapper = new BeanPropertyRowMapper<>(Floor.class);
        // BeanPropertyRowMapper sets mallId from mall_id. When there is no active floor, the
        // result is an empty list rather than null.
        List<Floor> floors = this.jdbcTemplate.query(this.SQL_SELECT, rowMapper);
        return floors;
    }
}
