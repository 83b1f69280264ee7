/*
 * Reruns feature calculation for one mall's forward-direction captures with a known age on one
 * count date. Each selected row carries id, face picture path, channel serial number and age. The
 * rows are cut into about 98 to 100 consecutive chunks. Each chunk, with a running chunk number,
 * is handed to FeatureRecalThreadUtil.doBusiness together with the image and feature storages, the
 * Base64 encoder, the ObjectMapper and the optional algorithm client.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.util.FeatureRecalThreadUtil;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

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

import java.util.Base64;

@Component
@StepScope
public class FeatureReCalTasklet implements Tasklet{

    private final Logger logger = LoggerFactory.getLogger(FeatureReCalTasklet.class);

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * Not required, so the context starts even without an AlgApiClient bean; doBusiness may then
     * receive null.
     */
    @Autowired(required = false)
    private AlgApiClient algApiClientFeature;

    @Autowired
    private ObjectMapper objectMapper;

    @Resource
    private Storage featureStorage;

    @Resource
    private Storage imageStorage;

    @Value("#{jobParameters[mallId]}")
    private Long mallId;

    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    /**
     * The basic encoder keeps every image on one encoded line, without line breaks.
     */
    Base64.Encoder base64Encoder = Base64.getEncoder();

    private String SQL_SELECT = "select id,face_pic,channel_serialnum,age from d_face_recognition where direction =1 and age >-1 and countdate = ? and mall_id = ?";

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext){
        logger.warn("*********特征重跑开始******");
        long startLast = System.currentTimeMillis();
        long endLast = System.currentTimeMillis();
        List<FaceRecognition> faceRecognitions = jdbcTemplate.query(SQL_SELECT, new Object[]{countDate,mallId}, new BeanPropertyRowMapper<>(FaceRecognition.class));
        // No matching rows returns null before any chunk is dispatched or timing is logged.
        if(faceRecognitions.isEmpty()){
            logger.warn("查询不到该商场{}该天{}方向为正的抓拍",mallId,countDate);
            return null;
        }
        // Chunk size is the row count divided by 98, at least 1; e.g. 50 rows give 0, raised to 1.
        int size = faceRecognitions.size() / 98;
        if(size == 0){
            size = 1;
        }
        List<FaceRecognition> listNew = new ArrayList<>();
        int index = 0;
        int threadLength = 0;
        for(FaceRecognition faceRecognition: faceRecognitions){
            listNew.add(faceRecognition);
            // A chunk is flushed after the row at each positive multiple of size and after the
            // last row. With 200 rows and size 2 the first chunk holds indices 0..2, the next ones
            // two rows each up to 198, and index 199 goes alone, giving 100 chunks.
            if(index == faceRecognitions.size()-1 || (index>0 && index%size==0)){
                FeatureRecalThreadUtil.doBusiness(threadLength++,listNew,imageStorage,base64Encoder,featureStorage,objectMapper,algApiClientFeature);
                listNew = new ArrayList<>();
            }
            index++;
        }
        // Elapsed time covers the query and the dispatch of every chunk.
        endLast = System.currentTimeMillis();
        logger.warn("*********特征重跑结束******耗时：{},处理条目数{}",(endLast -startLast),faceRecognitions==null?null:faceRecognitions.size());
        return RepeatStatus.FINISHED;
    }


}
