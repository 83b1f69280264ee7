/*
 * Reads and writes the b_floor table. Two batch methods insert floors or change their mall and
 * name by unid through DaoUtil with named parameters. getUnidMap turns the stored unid and id
 * pairs into a lookup map, and getFloors lists floors for a comma-separated set of mall unids
 * within one account. selectAll loads floors with status 1.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Floor;
import com.ralsatra.keliu.model.FloorOpenApi;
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
public class FloorDao {

    private static final Logger log = LoggerFactory.getLogger(FloorDao.class);

    /**
     * DISTINCT removes only repeated unid and id pairs, not repeated unids.
     */
    private static final String GET_ALL_UNID = "SELECT DISTINCT unid,id FROM b_floor";

    private static final String BATCH_SAVE = "INSERT INTO b_floor (mall_id,name,map,account_id,intro,create_user,modify_user,external_id,area,floor_no,floor_plan,unid) " +
            "VALUES (:plazaId,:name,:map,:accountId,:intro,:createUser,:modifyUser,:externalId,:area,:floorNo,:floorPlan,:unid)";

    /**
     * Changes only mall_id and name and matches the floor by unid, so each Floor passed needs its
     * unid set; all other columns keep their inserted values.
     */
    private static final String BATCH_UPDATE = "UPDATE b_floor SET mall_id=:plazaId,name=:name WHERE unid=:unid";

    /**
     * A listed mall with no floors still yields one row, with null floor columns; the row mapper
     * matches an alias such as plaza_unid to a property named plazaUnid when one exists.
     */
    private final String getFloorsSqlTemple = "SELECT m.unid AS plaza_unid , f.unid AS floor_unid , f.name AS floor_name , f.external_id AS floor_externalid " +
            "FROM b_mall m  LEFT  JOIN b_floor f ON m.id = f.mall_id " +
            " WHERE m.unid IN ";


    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedTemplate;

    @Autowired
    public FloorDao(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedTemplate){
        this.jdbcTemplate = jdbcTemplate;
        this.namedTemplate = namedTemplate;
    }

    public int[] batchSave(List<Floor> saveList) {
        return DaoUtil.batchSaveAndUpdate(saveList,namedTemplate,BATCH_SAVE);
    }

    public int[] batchUpdate(List<Floor> updateList) {
        return DaoUtil.batchSaveAndUpdate(updateList,namedTemplate,BATCH_UPDATE);
    }

    /**
     * If one unid appears with two ids, the row read last wins in the map; 32 only sets the
     * starting capacity.
     */
    public Map<String, Integer> getUnidMap() {
        List<Floor> list = jdbcTemplate.query(GET_ALL_UNID, (rs,i)->{
            Floor floor = new Floor();
            floor.setId(rs.getInt("id"));
            floor.setUnid(rs.getString("unid"));
            return floor;
        });
        Map<String,Integer> map = new HashMap<>(32);
        list.forEach(e -> {
            map.put(e.getUnid(), (int) e.getId());
        });
        return map;
    }

    public List<FloorOpenApi> getFloors(String plaza_unid, Integer accountId){
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer getFloorsSql = new StringBuffer(getFloorsSqlTemple);
        // one bind placeholder per unid
        getFloorsSql.append("( ");
        // Two unids give "( ?,? )", and the unid strings are bound to them in order.
        for (int index = 0; index<plaza_unids.length;index++){
            if (index == plaza_unids.length-1){
                getFloorsSql.append("?");
                break;
            }
            getFloorsSql.append("?"+",");
        }
        getFloorsSql.append(" )");
        getFloorsSql.append(" AND m.account_id"+"="+accountId);


        return jdbcTemplate.query(getFloorsSql.toString(),new BeanPropertyRowMapper<>(FloorOpenApi.class), (Object[]) plaza_unids);

    }

    private static final String SQL_SELECT_ALL = "select id,mall_id from b_floor where status = 1;";

    /**
     * Floors with status 1, only id and mall_id filled (the org cache of the batch jobs).
     */
    public List<Floor> selectAll() {
        return jdbcTemplate.query(SQL_SELECT_ALL, new BeanPropertyRowMapper<>(Floor.class));
    }
}
