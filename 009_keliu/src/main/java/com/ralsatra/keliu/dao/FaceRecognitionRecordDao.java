/*
 * Reads face recognition link records from d_face_recognition_record. It can return all of them,
 * those for one face_recognition_id, or those for one id and one countdate. Every query selects
 * the same column list. BeanPropertyRowMapper then fills FaceRecognition beans by matching
 * snake_case columns to camelCase properties.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.FaceRecognition;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class FaceRecognitionRecordDao {
    @Resource
    private JdbcTemplate jdbcTemplate;
    //查询所有关联记录
    private final String SQL_SELECT = "select id,face_recognition_id,face_recognition_unid,person_unid,countdate,modify_time,create_time from d_face_recognition_record;";
    //根据face_recognition_id查询关联记录
    private final String SQL_SELECT_BY_FACERECOGNITIONID = "select id,face_recognition_id,face_recognition_unid,person_unid,countdate,modify_time,create_time from d_face_recognition_record where face_recognition_id =?";

    /**
     * Same column list as the queries above. The two placeholders are bound in order,
     * face_recognition_id first and countdate second.
     */
    private final String SQL_SELECT_BY_FACERECOGNITIONID_AND_COUNTDATE = "select id,face_recognition_id,face_recognition_unid,person_unid,countdate,modify_time,create_time from d_face_recognition_record where face_recognition_id =? and countdate =?";

    public List<FaceRecognition> selectAll() {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<>(FaceRecognition.class);
        List<FaceRecognition> faceRecognitions = this.jdbcTemplate.query(this.SQL_SELECT, rowMapper);
        return faceRecognitions;
    }

    /**
     * Returns every record for the given face_recognition_id, or an empty list when none exist.
     */
    public List<FaceRecognition> selectByParameter(Long faceRecognitionId) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<>(FaceRecognition.class);
        List<FaceRecognition> frrs = this.jdbcTemplate.query(this.SQL_SELECT_BY_FACERECOGNITIONID,rowMapper,faceRecognitionId);
        return frrs;
    }
    /**
     * countTime is bound as given to the countdate placeholder, so its text must be a value the
     * database accepts for that column.
     */
    public List<FaceRecognition> selectByParameter(Long faceRecognitionId,String countTime) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<>(FaceRecognition.class);
        List<FaceRecognition> frrs = this.jdbcTemplate.query(this.SQL_SELECT_BY_FACERECOGNITIONID_AND_COUNTDATE,rowMapper,faceRecognitionId,countTime);
        return frrs;
    }


}
