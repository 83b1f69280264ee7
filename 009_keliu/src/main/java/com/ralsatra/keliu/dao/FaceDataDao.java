/*
 * Writes raw face-recognition records into d_face_recognition_raw, either one at a time or as a
 * JDBC batch. Both paths go through toObject, which turns a FaceDataContent into the fourteen
 * insert parameters in column order and parses the start time with DateUtil. The single insert
 * reports failure as false, while the batch returns the records whose time could not be parsed.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 客流数据（未经处理的）
 */

@Repository
public class FaceDataDao {

    @Resource
    private JdbcTemplate jdbcTemplate;

    // 人脸识别原始数据的insert语句
    private final String SQL_INSERT ="INSERT INTO d_face_recognition_raw (person_unid, device_serialnum, " +
            "channel_serialnum, face_pic1, face_pic2, face_pic3, body_pic, showbody_pic, mood, age, gender" +
            ", direction,counttime,countdate) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

    /**
     * 单条插入
     * @param faceData  人脸识别的数据
     * @return  是否插入成功
     */
    public boolean insert(FaceDataContent faceData){
        // Database and date-parsing errors are printed and turned into false instead of
        // propagating.
        try {
            int update = this.jdbcTemplate.update(SQL_INSERT, toObject(faceData));
            if(update>0)
                return true;
        } catch (DataAccessException e) {
            e.printStackTrace();
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 批量插入
     * @param faceDatas 人脸识别数据
     * @return  如果出现错误，返回错误对象集合。
     */
    public List<FaceDataContent> insertBatch(List<FaceDataContent> faceDatas){
        // A one-element list is routed through insert, and on failure the list itself, holding
        // that single record, is returned.
        if(faceDatas.size()<0)
            return null;
        else if(faceDatas.size()==1)
            if(insert(faceDatas.get(0)))
                return null;
            else
                return faceDatas;
        // Records with an unparseable start time are left out of the batch and collected here,
        // while the rest are still written.
        List<Object[]> batchArgs = new ArrayList<>();
        List<FaceDataContent> errorObject = new ArrayList<>();
        for (FaceDataContent countData : faceDatas) {
            try {
                batchArgs.add(toObject(countData));
            } catch (ParseException e) {
                errorObject.add(countData);
            }
        }
        // Unlike insert, errors raised by batchUpdate are not caught here and reach the caller.
        this.jdbcTemplate.batchUpdate(SQL_INSERT, batchArgs);
        return errorObject.isEmpty() ? null : errorObject;
    }

    /**
     * 将FaceDataContent转为Object[]
     * @param faceData  人脸识别数据
     * @return  设置好对象参数的数组
     * @throws ParseException
     */
    private Object[] toObject(FaceDataContent faceData) throws ParseException{

        // Face image names are copied into a fixed three-slot array so that each face_pic column
        // gets a name or null; for example, {"a.jpg"} becomes "a.jpg", null, null.
        String[] faceImageNames = faceData.getFaceImageName();
        if(faceImageNames==null){
            faceImageNames = new String[]{null,null,null};
        }else {
            String[] tempImageNames = new String[3];
            for (int i = 0; i < faceImageNames.length; i++) {
                tempImageNames[i] = faceImageNames[i];
            }
            faceImageNames = tempImageNames;
        }

        // The parsed start time fills both counttime and countdate. The channel serial is vasId
        // and channelNo joined by a hyphen, so V1 and 2 give V1-2, and only the first body and
        // show-body image names are stored.
        Date date = DateUtil.parse(DateUtil.FORMAT_LONG, faceData.getStartTime());
        return new Object[]{
                faceData.getPersonId(), faceData.getVasId(), faceData.getVasId()+"-"+faceData.getChannelNo(),
                faceImageNames[0],faceImageNames[1],faceImageNames[2],
                faceData.getBodyImageName()==null||faceData.getBodyImageName().length==0?null:faceData.getBodyImageName()[0],
                faceData.getShowBodyImageName()==null||faceData.getShowBodyImageName().length==0?null:faceData.getShowBodyImageName()[0],
                faceData.getMood(),faceData.getAge(),faceData.getGender(),
                faceData.getDirection(),date,date
        };

    }

}
