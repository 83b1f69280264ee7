/*
 * Loads the active gates, those with status 1 in b_gate, as Gate beans carrying id, mall id, the
 * mall gate flag and type.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Gate;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class GateDao {
    @Autowired(required = false)
    private JdbcTemplate jdbcTemplate;
    //查询所有有效的门
    private final String SQL_SELECT = "select id,mall_id,is_mall_gate as mall_gate,type from b_gate where status = 1;";

    public List<Gate> selectAll() {
        RowMapper<Gate> rowMapper = new BeanPropertyRowMapper<>(Gate.class);
        // is_mall_gate is aliased to mall_gate, so the mapper targets a mallGate property instead
        // of isMallGate.
        List<Gate> gates = this.jdbcTemplate.query(this.SQL_SELECT, rowMapper);
        return gates;
    }
}
