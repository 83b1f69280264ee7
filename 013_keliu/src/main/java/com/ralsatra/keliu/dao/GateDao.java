/*
 * Writes gates into b_gate and reads them back in several shapes. Batch insert and update go
 * through DaoUtil.batchSaveAndUpdate with fixed named-parameter statements, and updates match rows
 * by unid. getUnidMap maps each stored unid to its database id. getGates lists the gates of one or
 * more malls, given as a comma-separated unid string, for one account. selectAll loads the gates
 * whose status is 1.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.GateOpenApi;
import com.ralsatra.keliu.utils.DaoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class GateDao {
    private static final Logger log = LoggerFactory.getLogger(GateDao.class);

    private static final String GET_ALL_UNID = "SELECT unid,id FROM b_gate";

    /**
     * The :plazaId value fills the mall_id column, so the batch helper must supply it along with
     * every other named value.
     */
    private static String BATCH_SAVE = "INSERT INTO b_gate (floor_id,mall_id,unid,name,status,x,y,is_mall_gate,account_id,intro,create_user,modify_user,external_id,is_has_face) VALUES (:floorId,:plazaId,:unid,:name,:status,:x,:y,:isMallGate,:accountId,:intro,:createUser,:modifyUser,:externalId,:isHasFace)";
    /**
     * Rows are matched by unid, so a gate whose unid has no row changes nothing; status, intro,
     * external_id and the user columns stay untouched, while type is written here even though the
     * insert does not set it.
     */
    private static String BATCH_UPDATE = "UPDATE b_gate SET floor_id=:floorId,mall_id=:plazaId,name=:name,type=:type,x=:x,y=:y,is_mall_gate=:isMallGate,account_id=:accountId,is_has_face=:isHasFace WHERE unid=:unid";

    private final String GETGATES_TEMPLE= "SELECT m.unid AS plaza_unid , g.unid AS gate_unid , g.is_mall_gate AS is_mall_gate,g.name AS gate_name , g.external_id AS gate_externalid FROM b_mall m  LEFT  JOIN b_gate g ON m.id = g.mall_id  WHERE m.unid IN ";

    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    public GateDao(JdbcTemplate jdbcTemplate,NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }

    public int[] batchSave(List<Gate> saveList) {
        return DaoUtil.batchSaveAndUpdate(saveList,namedParameterJdbcTemplate,BATCH_SAVE);
    }

    public int[] batchUpdate(List<Gate> updateList) {
        return DaoUtil.batchSaveAndUpdate(updateList,namedParameterJdbcTemplate,BATCH_UPDATE);
    }


    /**
     * Every gate row becomes one unid-to-id entry, and when two rows share a unid the one read
     * later wins; the capacity of 32 only sizes the map at creation.
     */
    public Map<String,Integer> getUnidMap() {
        List<Gate> list = jdbcTemplate.query(GET_ALL_UNID, (rs, i) -> {
            Gate gate = new Gate();
            gate.setId(rs.getInt("id"));
            gate.setUnid(rs.getString("unid"));
            return gate;
        });

        Map<String, Integer> map = new HashMap<>(32);
        list.forEach(e->{
            map.put(e.getUnid(), (int) e.getId());
        });

        return map;
    }

    public List<GateOpenApi> getGates(String plaza_unid , Integer accountId) {
        // With "a,b,c" this gives three values, which later fill the clause "( ?,?,? )" in that
        // order.
        String[] plaza_unids = plaza_unid.split(",");
        // The LEFT JOIN returns a mall with no gates as one row whose gate columns are null.
        StringBuffer GETGATES= new StringBuffer("SELECT m.unid AS plaza_unid , g.unid AS gate_unid , g.is_mall_gate AS is_mall_gate,g.name AS gate_name , g.external_id AS gate_externalid FROM b_mall m  LEFT  JOIN b_gate g ON m.id = g.mall_id  WHERE m.unid IN ");
        GETGATES.append("( ");
        // one bind placeholder per plaza unid
        for (int index = 0; index < plaza_unids.length; index++) {
            // The last placeholder is written without a trailing comma so that the list closes
            // correctly.
            if (index == plaza_unids.length - 1) {
                GETGATES.append("?");
                break;
            }
            GETGATES.append("?" + ",");
        }
        GETGATES.append(" )");
        GETGATES.append(" AND m.account_id="+accountId);
        // The varargs cast binds each unid as its own parameter, and BeanPropertyRowMapper fills
        // GateOpenApi from the column aliases.
        return jdbcTemplate.query(GETGATES.toString(),new BeanPropertyRowMapper<>(GateOpenApi.class),(Object[]) plaza_unids);
    }

    /**
     * BeanPropertyRowMapper matches the mall_gate alias to a Gate property named mall_gate or
     * mallGate.
     */
    private static final String SQL_SELECT_ALL = "select id,mall_id,is_mall_gate as mall_gate,type from b_gate where status = 1;";

    /**
     * Gates with status 1: id, mall_id, mall_gate and type (the org cache of the batch jobs).
     */
    public List<Gate> selectAll() {
        BeanPropertyRowMapper<Gate> rowMapper = new BeanPropertyRowMapper<>(Gate.class);
        // a gate whose is_mall_gate is not set is no mall gate
        rowMapper.setPrimitivesDefaultedForNullValue(true);
        return jdbcTemplate.query(SQL_SELECT_ALL, rowMapper);
    }
}
