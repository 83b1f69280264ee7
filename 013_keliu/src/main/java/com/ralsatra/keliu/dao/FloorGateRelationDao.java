/*
 * Reads and writes the r_floor_gate rows that link a floor id to a gate id with a type. One lookup
 * counts the rows for a single floor and gate pair. Two batch methods pass a list of Relation
 * beans and a named-parameter statement chosen by the caller, such as BATCH_SAVE or BATCH_UPDATE,
 * to DaoUtil.batchSaveAndUpdate.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Relation;
import com.ralsatra.keliu.utils.DaoUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class FloorGateRelationDao {
    /**
     * This positional query runs through the plain JdbcTemplate, and count(1) gives 0 rather than
     * null when the pair has no row.
     */
    private static String SELECT_BY_FLOOR_ID_AND_GATE_ID = "SELECT count(1) FROM r_floor_gate WHERE floor_id=? AND gate_id=?";

    /**
     * The statement needs the values :floorId, :gateId and :direction, and the direction value is
     * stored in the type column.
     */
    public static String BATCH_SAVE = "INSERT INTO r_floor_gate (floor_id,gate_id,type) VALUES (:floorId,:gateId,:direction)";
    public static String BATCH_UPDATE = "UPDATE r_floor_gate SET type=:direction WHERE floor_id=:floorId AND gate_id=:gateId";

    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    public FloorGateRelationDao(JdbcTemplate jdbcTemplate,NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }

    /**
     * Returns the row count for the pair, or null when the query throws for any reason, so callers
     * must handle null separately from 0.
     */
    public Integer findByFloorIdAndGateId(Integer floorId , Integer gateId) {
        try{
            return jdbcTemplate.queryForObject(SELECT_BY_FLOOR_ID_AND_GATE_ID,new Object[]{floorId,gateId},Integer.class);
        }catch (Exception e){
            return null;
        }
    }

    public int[] batchSave(List<Relation> saveList ,String sql) {
        return DaoUtil.batchSaveAndUpdate(saveList,namedParameterJdbcTemplate,sql);
    }

    public int[] batchUpdate(List<Relation> updateList,String sql) {
        return DaoUtil.batchSaveAndUpdate(updateList,namedParameterJdbcTemplate,sql);
    }
}
