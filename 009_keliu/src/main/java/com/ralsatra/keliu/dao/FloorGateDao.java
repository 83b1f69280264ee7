/*
 * Loads every floor-to-gate link in r_floor_gate as FloorGate beans, with no status filter.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.FloorGate;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class FloorGateDao {
    @Autowired(required = false)
    private JdbcTemplate jdbcTemplate;
    //floor_id,gate_id,type
    private final String SQL_SELECT = "select floor_id,gate_id,\"type\" from r_floor_gate;";

    public List<FloorGate> selectAll() {
        RowMapper<FloorGate> rowMapper = new BeanPropertyRowMapper<>(FloorGate.class);
        // The column type is quoted as an SQL identifier in the query, and the mapper fills the
        // bean's type property from it; floor_id and gate_id map to floorId and gateId.
        List<FloorGate> gates = this.jdbcTemplate.query(this.SQL_SELECT, rowMapper);
        return gates;
    }
}
