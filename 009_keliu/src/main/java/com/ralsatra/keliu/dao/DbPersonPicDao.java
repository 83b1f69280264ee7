/*
 * Reads person picture rows from d_person_pic through JdbcTemplate, mapping columns to DbPersonPic
 * properties by name.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.DbPersonPic;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class DbPersonPicDao {
    @Resource
    private JdbcTemplate jdbcTemplate;

    private final String SQL_SELECT = "select id,person_id,pic,feature_type from d_person_pic;";

    private final String SQL_SELECT_BYPERSONID = "select id,person_id,pic,feature_type,type,countdate,recognition_id from d_person_pic where person_id =?;";

    public List<DbPersonPic> selectAll() {
        RowMapper<DbPersonPic> rowMapper = new BeanPropertyRowMapper<>(DbPersonPic.class);
        return jdbcTemplate.query(SQL_SELECT, rowMapper);
    }

    /**
     * Unlike selectAll, this query also fetches type, countdate and recognition_id; it returns an
     * empty list when the person has no pictures.
     */
    public List<DbPersonPic> selectByPersonId(Long personId) {
        RowMapper<DbPersonPic> rowMapper = new BeanPropertyRowMapper<>(DbPersonPic.class);
        return jdbcTemplate.query(SQL_SELECT_BYPERSONID, rowMapper, personId);
    }
}
