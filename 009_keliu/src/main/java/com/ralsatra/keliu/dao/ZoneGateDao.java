/*
 * Loads every zone-to-gate link from r_zone_gate as a ZoneGate bean, one per row, together with
 * the link's type.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.ZoneGate;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ZoneGateDao {
    @Autowired(required = false)
    private JdbcTemplate jdbcTemplate;
    /**
     * The type column is double-quoted, which standard SQL reads as a quoted identifier; the row
     * mapper turns zone_id and gate_id into zoneId and gateId.
     */
    private final String SQL_SELECT = "select zone_id,gate_id,\"type\" from r_zone_gate;";

    public List<ZoneGate> selectAll() {
        RowMapper<ZoneGate> rowMapper = new BeanPropertyRowMapper<ZoneGate>(ZoneGate.class);
        List<ZoneGate> gates = jdbcTemplate.query(SQL_SELECT, rowMapper);
        return gates;
    }
}
