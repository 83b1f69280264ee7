/*
 * Re-sends one day's raw face records for one mall to Redis. execute selects every column of
 * d_face_recognition_raw on the job's countDate, for channels that belong to the job's mallId and
 * have a gate. Each row is converted by trans2FaceDataContent and added to faceRecognitionList
 * through RedisUtil.addList. The conversion reuses Frr2RedisReCalTasklet.toInt for the Short
 * fields.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.StoredFaceRecognition;
import com.ralsatra.keliu.redis.RedisUtil;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;
import java.util.List;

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

@Component
@StepScope
public class RawFaceDataReCalTasklet implements Tasklet {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("#{jobParameters[countDate]}")
    private Date countDate;
    @Value("#{jobParameters[mallId]}")
    private Long mallId;

    private static final String SQL_FACE_RECOGNITION_SELECT = "SELECT * FROM d_face_recognition_raw WHERE channel_serialnum IN (SELECT serialnum FROM b_channel WHERE mall_id = ? AND gate_id IS NOT NULL )AND countdate = ?";

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {

        // Placeholders bind mall_id for the subquery first, then countdate, which is the reverse
        // of Frr2RedisReCalTasklet's query.
        List<FaceRecognition> faceRecognitions = jdbcTemplate.query(SQL_FACE_RECOGNITION_SELECT,new Object[]{mallId,countDate},new BeanPropertyRowMapper(StoredFaceRecognition.class));

        for (FaceRecognition faceRecognition : faceRecognitions) {
            FaceDataContent faceDataContent = trans2FaceDataContent(faceRecognition);
            RedisUtil.addList("faceRecognitionList", faceDataContent);
        }


        return RepeatStatus.FINISHED;
    }

    public FaceDataContent trans2FaceDataContent(FaceRecognition faceRecognition){
        FaceDataContent faceDataContent = new FaceDataContent();

        faceDataContent.setPersonId(faceRecognition.getPersonUnid());
        faceDataContent.setVasId(faceRecognition.getDeviceSerialnum());
        //设置channel
        String[] items = faceRecognition.getChannelSerialnum().split("-");
        String channelStr = items[items.length-1];
        faceDataContent.setChannelNo(Integer.parseInt(channelStr)-1);
        //底片集
        String[] faceImageNames = {faceRecognition.getFacePic()};
        faceDataContent.setFaceImageName(faceImageNames);
        String[] bodyImageNames = {faceRecognition.getBodyPic()};
        faceDataContent.setBodyImageName(bodyImageNames);

        faceDataContent.setMood(Frr2RedisReCalTasklet.toInt(faceRecognition.getMood()));
        faceDataContent.setAge(Frr2RedisReCalTasklet.toInt(faceRecognition.getAge()));
        faceDataContent.setGender(Frr2RedisReCalTasklet.toInt(faceRecognition.getGender()));
        faceDataContent.setDirection(Frr2RedisReCalTasklet.toInt(faceRecognition.getDirection()));
        // The match score is always 90 here, whatever the row holds.
        faceDataContent.setMatchScore(90);
        // Uses DateUtil.FORMAT_LONG, not the format Frr2RedisReCalTasklet uses for its start time.
        faceDataContent.setStartTime(DateUtil.format(DateUtil.FORMAT_LONG,faceRecognition.getCounttime()));
        return faceDataContent;
    }
}
