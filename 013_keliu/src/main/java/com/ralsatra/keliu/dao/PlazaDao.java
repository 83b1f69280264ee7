/*
 * Reads and writes plaza rows in b_mall and reads their groups from b_group. batchSave and
 * batchUpdate give a list of Plaza to DaoUtil with a named-parameter statement. getUnidMap returns
 * every stored unid with its database id. getPlazas and getGroupInfo read one account's plazas and
 * groups through BeanPropertyRowMapper, which fills bean properties from the column names or
 * aliases.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.GroupInfo;
import com.ralsatra.keliu.model.Plaza;
import com.ralsatra.keliu.model.PlazaOpenApi;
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
public class PlazaDao {
    private static final Logger log = LoggerFactory.getLogger(PlazaDao.class);
    private static final String GET_ALL_UNID = "SELECT DISTINCT unid,id FROM b_mall";
    /**
     * Each :name is a value that must be supplied for every Plaza in the list; note that
     * :plazaCity fills the city_id column.
     */
    private static final String BATCH_SAVE = "INSERT INTO b_mall (unid,name,longitude,latitude,city_id,status,open_date,area,manager,province_id,account_id,intro,create_user,modify_user,group_id,external_id,mall_no) VALUES (:unid,:name,:longitude,:latitude,:plazaCity,:status,:openDate,:area,:manager,:provinceId,:accountId,:intro,:createUser,:modifyUser,:groupId,:externalId,:mallNo)";
    /**
     * Only name and account_id change, and rows are matched on unid, so a unid that is not in
     * b_mall updates no row.
     */
    private static final String BATCH_UPDATE = "UPDATE b_mall SET name=:name,account_id=:accountId WHERE unid=:unid";
    //获取所有的plaza及其所在的group
    private static final String SELECT_ALL_PLAZA = "SELECT m.unid AS plaza_unid, m.external_id  AS plaza_externalid, m.name AS plaza_name, m.group_id,g.name AS group_name FROM b_mall m LEFT JOIN b_group g ON m.group_id=g.id WHERE m.account_id=?";
    //获取所有的group模型
    private static final String SQL_MALL_GROUP_SELECT = "SELECT id,name,name_en,pid FROM b_group WHERE b_group.account_id=?";
    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    public PlazaDao(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }

    public int[] batchSave(List<Plaza> saveList) {
        return DaoUtil.batchSaveAndUpdate(saveList, namedParameterJdbcTemplate, BATCH_SAVE);
    }

    public int[] batchUpdate(List<Plaza> updateList) {
        return DaoUtil.batchSaveAndUpdate(updateList, namedParameterJdbcTemplate, BATCH_UPDATE);
    }

    public Map<String, Integer> getUnidMap() {
        List<Plaza> list = jdbcTemplate.query(GET_ALL_UNID, (rs, i) -> {
            Plaza plaza = new Plaza();
            plaza.setUnid(rs.getString("unid"));
            plaza.setId(rs.getInt("id"));
            return plaza;
        });
        // 32 is only the starting capacity for the map.
        Map<String, Integer> map = new HashMap<>(32);
        list.forEach(e -> {
            // DISTINCT removes only exact (unid, id) pairs; if one unid has two ids, the row read
            // later wins.
            map.put(e.getUnid(), e.getId());
        });
        return map;
    }

    public List<PlazaOpenApi> getPlazas(Integer accountId) {
        // Aliases such as plaza_unid map to camel-case properties like plazaUnid, and columns with
        // no matching property are skipped.
        return jdbcTemplate.query(SELECT_ALL_PLAZA, new Object[]{accountId}, new BeanPropertyRowMapper(PlazaOpenApi.class));
    }

    public List<GroupInfo> getGroupInfo(Integer accountId) {
        // accountId is bound to the single ? by the varargs parameter.
        return jdbcTemplate.query(SQL_MALL_GROUP_SELECT, new BeanPropertyRowMapper(GroupInfo.class), accountId);
    }
}
