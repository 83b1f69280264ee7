/*
 * Re-reads one mall's face-recognition rows for one day from d_face_recognition, keeping only rows
 * with direction 1 and age above -1. Each row becomes a FaceDataContent that is handed to
 * RedisUtil.addList under the key faceData. The bean is step-scoped, so mallId and countDate are
 * bound from the job parameters and each run covers exactly one mall and date. execute does all
 * the work in one call and returns FINISHED. toInt widens the row model's Short fields to the
 * content's Integer fields and is shared with RawFaceDataReCalTasklet.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.StoredFaceRecognition;
import com.ralsatra.keliu.redis.RedisUtil;
import com.ralsatra.keliu.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 本任务从人脸识别数据库重新推送到redis
 * 程序入口：根据日期，mallid 查询数据，重新写入redis
 */
@Component
@StepScope
public class Frr2RedisReCalTasklet implements Tasklet {

    private final Logger logger = LoggerFactory.getLogger(Frr2RedisReCalTasklet.class);

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Value("#{jobParameters[mallId]}")
    private Long mallId;

    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    private String SQL_SELECT = "select id,face_pic,face_pic_num ,body_pic,body_pic_num ,channel_serialnum,age,gender,mood,direction,person_unid,device_serialnum,counttime,happy_conf,track_info from d_face_recognition where direction =1 and age >-1 and countdate = ? and mall_id = ?";

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) {

        logger.warn("*********特征重跑开始******");

        long startLast = System.currentTimeMillis();

        // Placeholders bind in the order countdate, then mall_id. BeanPropertyRowMapper fills
        // StoredFaceRecognition by matching column names such as face_pic_num to properties such
        // as facePicNum.
        List<FaceRecognition> faceRecognitions = jdbcTemplate.query(SQL_SELECT,new Object[]{
                countDate, mallId},new BeanPropertyRowMapper(StoredFaceRecognition.class));

        for (FaceRecognition fr : faceRecognitions) {



            FaceDataContent faceDataContent = new FaceDataContent();

            faceDataContent.setGender(toInt(fr.getGender()));
            faceDataContent.setPersonId(fr.getPersonUnid());
            faceDataContent.setVasId(fr.getDeviceSerialnum());

            String channelSerialnum = fr.getChannelSerialnum();

            // 通道号取序列号末两位
            int channelLength = channelSerialnum.length();
            // The last two characters are read as the channel number. For example, a serial ending
            // in 03 gives "03", parsed to 3 and stored as channelNo 2 after the minus one below. A
            // serial shorter than two characters, or one not ending in digits, throws and ends the
            // step.
            String channelCount = channelSerialnum.substring(channelLength-2,channelLength);

            int channelIndex = Integer.parseInt(channelCount);

            faceDataContent.setChannelNo(channelIndex-1);

            faceDataContent.setAge(toInt(fr.getAge()));
            faceDataContent.setMood(toInt(fr.getMood()));
            faceDataContent.setDirection(toInt(fr.getDirection()));
            faceDataContent.setStartTime(DateUtil.format(DateUtil.FORMAT_YYYY_MM_DD_HH_MM,fr.getCounttime()));

            //face_pic
            String facePic = fr.getFacePic();
            Short facePicNum = fr.getFacePicNum();
            List<String> facePictures = new ArrayList<>();
            if(facePic != null && !facePic.trim().equals("")){
                // Builds facePicNum names from the stored one. Index 0 keeps facePic as is; each
                // later index replaces every "face-0" in it with "face-" plus the index. So
                // "a/face-0.jpg" with a count of 3 gives a/face-0.jpg, a/face-1.jpg and
                // a/face-2.jpg. A blank name or a count of 0 leaves the array empty.
                for(int index=0;index<facePicNum;index++){
                    String picNum = null;
                    if(index == 0){
                        picNum = facePic;
                    }else{
                        picNum = facePic.replace("face-0","face-"+index);
                    }
                    facePictures.add(picNum);
                }

            }
            faceDataContent.setFaceImageName(facePictures.toArray(new String[0]));


            List<String> bodyPictures = new ArrayList<>();
            String bodyPic = fr.getBodyPic();
            Short bodyFacePicNum = fr.getBodyPicNum();
            if(bodyPic != null && !bodyPic.trim().equals("")){
                // Uses the same naming rule as the face pictures, driven by body_pic and
                // body_pic_num. The body name must also contain "face-0", or every generated name
                // is identical.
                for(int index=0;index<bodyFacePicNum;index++){
                    String picName = null;
                    if(index == 0){
                        picName = bodyPic;
                    }else{
                        picName = bodyPic.replace("face-0","face-"+index);
                    }
                    bodyPictures.add(picName);
                }

            }
            faceDataContent.setBodyImageName(bodyPictures.toArray(new String[0]));

            faceDataContent.setHappyConf(toInt(fr.getHappyConf()));
            faceDataContent.setTrackInfo(fr.getTrackInfo());

            // Makes one addList call per record, in the order the query returned them; the query
            // has no ORDER BY.
            RedisUtil.addList("faceData",faceDataContent);

        }

        long endLast = System.currentTimeMillis();

        logger.warn("*********特征重跑结束******耗时：{},处理条目数{}",endLast-startLast,faceRecognitions==null?null:faceRecognitions.size());

        return RepeatStatus.FINISHED;
    }

    /**
     * model.FaceRecognition keeps these small numbers as Short; FaceDataContent takes Integer (also
     * used by RawFaceDataReCalTasklet).
     */
    static Integer toInt(Short value) {
        // Null stays null, so a missing column reaches FaceDataContent as null instead of failing
        // on unboxing.
        return value == null ? null : value.intValue();
    }
}
