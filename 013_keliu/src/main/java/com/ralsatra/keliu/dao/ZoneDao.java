/*
 * Reads and writes zone rows in b_zone, much as PlazaDao does for b_mall. It batch-inserts and
 * batch-updates lists of Zone through DaoUtil, and maps each stored unid to its id. getZones
 * builds an IN clause with one placeholder per comma-separated plaza unid and reads that account's
 * zones with their plaza and floor unids. selectAll returns every zone row.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneOpenApi;
import com.ralsatra.keliu.utils.DaoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ZoneDao {
    private static final String GET_ALL_UNID = "SELECT DISTINCT unid,id FROM b_zone";
    /**
     * :plazaId fills the mall_id column, so each Zone must supply every :name listed here.
     */
    private static final String BATCH_SAVE = "INSERT INTO b_zone (floor_id,mall_id,name,type,status,account_id,intro,create_user,modify_user,format_id,brand_id,external_id,shop_no,location_no,unid) VALUES (:floorId,:plazaId,:name,:type,:status,:accountId,:intro,:createUser,:modifyUser,:formatId,:brandId,:externalId,:shopNo,:locationNo,:unid)";
    /**
     * status, brand_id, external_id and shop_no are not changed by an update, and a unid with no
     * row updates nothing.
     */
    private static final String BATCH_UPDATE = "UPDATE b_zone SET floor_id=:floorId,mall_id=:plazaId,name=:name,type=:type,account_id=:accountId,format_id=:formatId,location_no=:locationNo WHERE unid=:unid";
    /**
     * The text ends at "in ", because getZones appends the bracketed placeholder list and the
     * account filter after it.
     */
    private final String GETZONES_TEMPLE = "SELECT m.unid AS plaza_unid , f.unid AS floor_unid , z.unid AS zone_unid , z.name AS zone_name , z.external_id AS zone_externalid " +
            "FROM b_zone z  " +
            "LEFT  JOIN b_floor f ON z . floor_id = f.id " +
            "LEFT JOIN b_mall m ON m . id = z.mall_id " +
            "WHERE m.unid in  ";
    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    public ZoneDao(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }

    public int[] batchSave(List<Zone> saveList) {
        return DaoUtil.batchSaveAndUpdate(saveList, namedParameterJdbcTemplate, BATCH_SAVE);
    }

    public int[] batchUpdate(List<Zone> updateList) {
        return DaoUtil.batchSaveAndUpdate(updateList, namedParameterJdbcTemplate, BATCH_UPDATE);
    }

    public Map<String, Integer> getUnidMap() {
        List<Zone> list = jdbcTemplate.query(GET_ALL_UNID, (rs, i) -> {
            Zone zone = new Zone();
            zone.setId(rs.getInt("id"));
            zone.setUnid(rs.getString("unid"));
            return zone;
        });
        // 32 is only the starting capacity, and if a unid has two ids the later row wins.
        Map<String, Integer> map = new HashMap<>(32);
        list.forEach(e -> {
            map.put(e.getUnid(), e.getId());
        });
        return map;
    }

    public List<ZoneOpenApi> getZones(String plaza_unid, Integer accountId) {
        //解析plaza_unid
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer GETZONES = new StringBuffer(GETZONES_TEMPLE);
        GETZONES.append("( ");
        // one bind placeholder per unid
        for (int index = 0; index < plaza_unids.length; index++) {
            if (index == plaza_unids.length - 1) {
                GETZONES.append("?");
                break;
            }
            GETZONES.append("?" + (",")
            );
        }
        GETZONES.append(" )");
        // accountId is written into the SQL as text, not bound, so a null becomes
        // "z.account_id=null", which matches no row.
        GETZONES.append(" AND z.account_id=" + accountId);
        // The cast spreads the unids as varargs, so they bind in order to the placeholders.
        return jdbcTemplate.query(GETZONES.toString(), new BeanPropertyRowMapper<>(ZoneOpenApi.class), (Object[]) plaza_unids);
    }


    private static final String SQL_SELECT_ALL = "select id,floor_id,mall_id,account_id from b_zone;";

    /**
     * All zones: id, floor_id, mall_id and account_id (the org cache of the batch jobs).
     */
    public List<Zone> selectAll() {
        // Columns map to Zone properties by converting underscores to camel case, and a column
        // with no matching property is skipped.
        return jdbcTemplate.query(SQL_SELECT_ALL, new BeanPropertyRowMapper<>(Zone.class));
    }
}
