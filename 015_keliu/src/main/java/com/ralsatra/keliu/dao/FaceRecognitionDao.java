/*
 * Reads face-recognition records from d_face_recognition with JdbcTemplate and maps each row onto
 * FaceRecognition by column name. Each query serves one need: status-1 rows, one mall's rows for a
 * date and person type, and batch rows dated after a given date. The others are a mall's
 * direction-1 rows for a date and one channel's person_type 0 track data for a date. Column lists
 * differ between queries, so fields a query does not select stay at their defaults in the returned
 * beans.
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
public class FaceRecognitionDao {
    @Resource
    private JdbcTemplate jdbcTemplate;
    /**
     * face_feature_type and body_feature_type are not selected here, though the mall-based queries
     * select them, so those properties stay unset in selectAll results.
     */
    private final String SQL_SELECT = "select id,device_id,channel_id,gate_id,device_serialnum,channel_serialnum,person_type,face_pic,face_pic_num,body_pic_num,body_pic,mood,age,gender,direction,counttime,countdate,modify_time,create_time,mall_id,account_id,person_unid,status,track_info,track_time,happy_conf,history_arrival_count,today_arrival_count,unid from d_face_recognition where status = 1;";
    private final String SQL_SELECT_BYMALLID = "select id,device_id,channel_id,gate_id,device_serialnum,channel_serialnum,person_type,face_pic,face_pic_num,body_pic_num,body_pic,mood,age,gender,direction,counttime,countdate,modify_time,create_time,mall_id,account_id,person_unid,status,face_feature_type,body_feature_type,track_info,track_time,happy_conf,history_arrival_count,today_arrival_count,unid from d_face_recognition where mall_id =? and countdate =? and person_type =? ";
    /**
     * This is the only query that loads face_feature. The comparison is strict, so rows dated
     * exactly on the argument are excluded, and only status 0, direction 1 rows with a positive
     * age qualify. Ordering by id ascending gives the batch a stable sequence.
     */
    private final String SQL_SELECT_BATCH_PARAMETER = "select id,channel_serialnum,mall_id,person_unid,face_feature,unid,countdate,counttime,account_id,direction,person_type,gender,age from d_face_recognition where countdate >? and status =0 and direction =1 and age > 0 order by id asc";
    /**
     * Unlike SQL_SELECT_BYMALLID there is no status or person_type filter; only direction 1 and a
     * positive age narrow the rows.
     */
    private final String SQL_SELECT_COUNTDATE_MALLID = "select id,device_id,channel_id,gate_id,device_serialnum,channel_serialnum,person_type,face_pic,face_pic_num,body_pic_num,body_pic,mood,age,gender,direction,counttime,countdate,modify_time,create_time,mall_id,account_id,person_unid,status,face_feature_type,body_feature_type,track_info,track_time,happy_conf,history_arrival_count,today_arrival_count,unid from d_face_recognition where countdate = ? and mall_id = ? and direction =1 and age > 0 ";
    /**
     * Loads only ID, channel_serialnum, track_info and countdate for person_type 0, ordered by ID
     * so that each channel's tracks come back in ascending id order.
     */
    private final String SQL_SELECT_TRACKGROU = "SELECT ID,channel_serialnum,track_info,countdate FROM d_face_recognition WHERE countdate = ? AND channel_id = ? AND person_type =0 ORDER BY ID ASC";

    /**
     * 查询所有人脸识别信息
     *
     * @return
     */
    public List<FaceRecognition> selectAll() {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        List<FaceRecognition> frrs = jdbcTemplate.query(SQL_SELECT, rowMapper);
        return frrs;
    }

    /**
     * 按条件查询人脸识别信息
     *
     * @param mallId
     * @param countdate
     * @param personType
     * @return
     */
    public List<FaceRecognition> selectByParameter(Long mallId, Date countdate, Integer personType) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        // The array order must match the placeholders: mall_id, then countdate, then person_type.
        List<FaceRecognition> frrs = jdbcTemplate.query(SQL_SELECT_BYMALLID, rowMapper, new Object[]{mallId, countdate, personType});
        return frrs;
    }

    /**
     * 为批量算法，按countdate时间查询人脸识别文件
     *
     * @param countDate
     * @return
     */
    public List<FaceRecognition> selectByCountDate(Date countDate) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        // This returns rows whose countdate is later than the argument, not rows on that date,
        // filtered further by the conditions in SQL_SELECT_BATCH_PARAMETER.
        List<FaceRecognition> frrs = jdbcTemplate.query(SQL_SELECT_BATCH_PARAMETER, rowMapper, new Object[]{countDate});
        return frrs;
    }

    /**
     * 按countdate,mall,查，取人流
     *
     * @param countdate
     * @param mallId
     * @return
     */
    public List<FaceRecognition> selectByCountDateAndMallId(Date countdate, Long mallId) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        // Placeholders are bound countdate first, then mallId, matching the order in the WHERE
        // clause.
        List<FaceRecognition> frrs = jdbcTemplate.query(SQL_SELECT_COUNTDATE_MALLID, rowMapper, new Object[]{countdate, mallId});
        return frrs;
    }

    /**
     * 轨迹分组，按日期和通道查询所有轨迹
     * @param countDate
     * @param channelId
     * @return
     */
    public List<FaceRecognition> select4TrackGroup(Date countDate, Long channelId) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        // The filter is on channel_id, so callers pass a channel's id, not its serial number;
        // ChannelDao.select4TrackGroup returns both for each channel.
        List<FaceRecognition> frrs = jdbcTemplate.query(SQL_SELECT_TRACKGROU, rowMapper, new Object[]{countDate, channelId});
        return frrs;
    }

}
