/*
 * Loads every zone row from b_zone, with its floor, mall and account ids, as Zone beans through
 * one unfiltered query.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Zone;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ZoneDao {
    /**
     * required = false lets the application start without a JdbcTemplate bean, so selectAll can
     * only work when such a bean exists.
     */
    @Autowired(required = false)
    private JdbcTemplate jdbcTemplate;
    private final String SQL_SELECT = "select id,floor_id,mall_id,account_id from b_zone;";

    public List<Zone> selectAll() {
        RowMapper<Zone> rowMapper = new BeanPropertyRowMapper<Zone>(Zone.class);
        List<Zone> zones = jdbcTemplate.query(SQL_SELECT, rowMapper);
        return zones;
    }
}
