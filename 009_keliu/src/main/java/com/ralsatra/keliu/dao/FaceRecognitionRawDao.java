/*
 * Reads the rows of d_face_recognition_raw for one countdate and maps each row onto a
 * FaceRecognition bean by column name.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.FaceRecognition;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class FaceRecognitionRawDao {
    @Resource
    private JdbcTemplate jdbcTemplate;
    //动态表查缓存内容
    private final String SQL_CACHE_INFO = "select person_unid as unid,channel_serialnum,counttime from d_face_recognition_raw where countdate=?";

    public List<FaceRecognition> selCacheInfo(Date countDate){
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<>(FaceRecognition.class);
        // person_unid is aliased to unid so the mapper fills the bean's unid property; countDate
        // binds to the single placeholder, and no match gives an empty list.
        List<FaceRecognition> frrs = this.jdbcTemplate.query(this.SQL_CACHE_INFO,rowMapper,countDate);
        return frrs;
    }
}
