/*
 * Loads the job mall's face-recognition rows (direction 1, age above -1, oldest counttime first)
 * for each date that DateUtil.getDaysBetweenDates yields between the job's countDate and the
 * current time. Each day's rows go to OssFileDownLoadThreadUtil.doBusiness, together with the
 * image and feature storages, a Base64 encoder, the ObjectMapper, an AlgApiClient and the download
 * folder. execute builds a new AlgApiClient from ws.url before the loop on each run. setImage and
 * setFeautre write a JPEG image or a string to a local path, creating missing parent folders.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.util.OssFileDownLoadThreadUtil;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.imageio.ImageIO;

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

/**
 * 从统计日期起至今逐天查询人脸识别记录，交由 OssFileDownLoadThreadUtil 处理
 */
@Component
@StepScope
public class OssFileDownLoadTasklet implements Tasklet {

    private final Logger logger = LoggerFactory.getLogger(OssFileDownLoadTasklet.class);

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * Not injected; execute creates it on each run, so it is null until execute starts.
     */
    private AlgApiClient algApiClient;

    @Autowired
    private ObjectMapper objectMapper;

    @Resource
    private Storage featureStorage;

    @Resource
    private Storage imageStorage;


    /** Folder the pictures (picture/) and features (feature/) are copied to; ends with a separator. */
    @Value("${vion.download.path}")
    private String downloadPath;

    @Value("${ws.url:}")
    private String url;

    @Value("${spring.application.name}")
    private String applicationName;

    @Value("${match.score.staff}")
    private Integer matchScoreStaff;

    @Value("#{jobParameters[mallId]}")
    private Long mallId;

    @Value("#{jobParameters[countDate]}")
    private Date countDate;


    /**
     * The same encoder instance is passed to every doBusiness call.
     */
    Base64.Encoder base64Encoder = Base64.getEncoder();
    private String SQL_SELECT = "SELECT id,channel_serialnum,face_pic,face_pic_num,countdate FROM d_face_recognition WHERE direction = 1 AND age >- 1 AND countdate = ? AND mall_id = ? ORDER BY counttime ASC";

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) {

        logger.warn("*********oss文件下载任务开始******");

        algApiClient = new AlgApiClient(url);

        List<Date> daysBetweenDates = DateUtil.getDaysBetweenDates(countDate, new Date());
        //线程下标
        int threadLength =0;
        for (Date daysBetweenDate : daysBetweenDates) {

            List<FaceRecognition> faceRecognitions = jdbcTemplate.query(SQL_SELECT,new Object[]{daysBetweenDate,mallId},new BeanPropertyRowMapper(FaceRecognition.class));

            logger.warn("开始处理mallId：{},日期：{}数据,处理条数为:{}",mallId,DateUtil.format(DateUtil.FORMAT_SHORT,daysBetweenDate),faceRecognitions.size());

            if(faceRecognitions != null){
                // The index starts at 0 and grows by one per date, so the third date gets 2. A day
                // with no rows still gets an index and a call with an empty list, because the
                // query returns an empty list rather than null.
                OssFileDownLoadThreadUtil.doBusiness(threadLength++,faceRecognitions,imageStorage,base64Encoder,featureStorage,objectMapper,algApiClient,downloadPath);
            }
        }


        return RepeatStatus.FINISHED;
    }

    public void setImage(String key,BufferedImage item){
        OutputStream output = null;

        try {
            // key is the full file path. Missing parent folders are created first so the
            // FileOutputStream can open the file.
            File file = new File(key);
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            output = new FileOutputStream(file);
            ImageIO.write(item,"jpg",output);

            logger.info("下载{}成功",key);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(output!=null){
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void setFeautre(String key,String item) {

        FileOutputStream fos = null;

        try {
            File file = new File(key);
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            // getBytes uses the platform default charset, so the file's encoding depends on the
            // JVM running the job.
            byte[] jsonBytes = item.getBytes();
            fos.write(jsonBytes, 0, jsonBytes.length);

            logger.info("下载{}成功",key);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(fos!=null){
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
