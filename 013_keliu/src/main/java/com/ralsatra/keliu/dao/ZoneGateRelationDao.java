/*
 * Reads and writes zone-to-gate links in the r_zone_gate table through Spring's JDBC templates.
 * The count lookup and the full read use positional SQL on the JdbcTemplate. The full read groups
 * every row into a map from zone id to a set of gate ids for in-memory lookups. Both batch methods
 * hand the caller's SQL to DaoUtil with the named-parameter template, which fits the named
 * placeholders in BATCH_SAVE and BATCH_UPDATE.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Relation;
import com.ralsatra.keliu.utils.DaoUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ZoneGateRelationDao {
    private static final Logger log = LoggerFactory.getLogger(ZoneGateRelationDao.class);
    /**
     * Returns a row count rather than the row, so callers can test whether a zone and gate pair is
     * linked: 0 means no link.
     */
    private static final String SELECT_BY_ZONE_ID_AND_GATE_ID = "SELECT count(1) FROM r_zone_gate WHERE zone_id=? AND gate_id=?";
    public static final String SELECT_ZONE_ID_GATE_ID_MAP = "SELECT zone_id,gate_id FROM r_zone_gate";

    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * The :direction value is written to the type column, and the update statement keys its rows
     * on zone_id and gate_id.
     */
    public static String BATCH_SAVE = "INSERT INTO r_zone_gate (zone_id,gate_id,type) VALUES (:zoneId,:gateId,:direction)" ;
    public static String BATCH_UPDATE = "UPDATE r_zone_gate SET type=:direction WHERE zone_id=:zoneId AND gate_id=:gateId" ;

    @Autowired
    public ZoneGateRelationDao(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }

    /**
     * 按Gate ID和Zone ID获取关系数量
     */
    public Integer findByZoneIdAndGateId(Integer zoneId, Integer gateId) {
        try {
            // Any exception is logged with both ids and turned into null, so null signals a failed
            // query rather than zero links, and callers must check for it before unboxing.
            return jdbcTemplate.queryForObject(SELECT_BY_ZONE_ID_AND_GATE_ID,new Object[]{zoneId,gateId},Integer.class);
        }catch (Exception e){
            log.error("count r_zone_gate error, zoneId={}, gateId={}", zoneId, gateId, e);
            return null;
        }
    }

    /**
     * Groups gate ids by zone id: rows (1,10), (1,11) and (2,10) give {1=[10,11], 2=[10]}.
     * Duplicate rows collapse in the set, and an empty table yields an empty map. getInt reads a
     * SQL NULL as 0, so such rows land under key or value 0.
     */
    public Map<Integer, Set<Integer>> findZoneIdGateIdMap() {
        List<Relation> list = jdbcTemplate.query(SELECT_ZONE_ID_GATE_ID_MAP,(rs,rowNum) -> {
            Relation relation = new Relation();
            relation.setZoneId(rs.getInt("zone_id"));
            relation.setGateId(rs.getInt("gate_id"));
            return relation;
        });
        Map<Integer, Set<Integer>> map = new HashMap<>() ;
        list.forEach(r -> {
            if (map.containsKey(r.getZoneId())) {
                map.get(r.getZoneId()).add(r.getGateId()) ;
            } else {
                Set<Integer> set = new HashSet<>() ;
                set.add(r.getGateId()) ;
                map.put(r.getZoneId(), set) ;
            }
        });
        return map;
    }

    /**
     * Both batch methods delegate in the same way, and the caller chooses the statement. The
     * returned array is whatever DaoUtil returns for the batch.
     */
    public int[] batchSave(List<Relation> saveList,String sql) {
        return DaoUtil.batchSaveAndUpdate(saveList,namedParameterJdbcTemplate,sql);
    }

    public int[] batchUpdate(List<Relation> updateList,String sql) {
        return DaoUtil.batchSaveAndUpdate(updateList,namedParameterJdbcTemplate,sql);
    }
}
