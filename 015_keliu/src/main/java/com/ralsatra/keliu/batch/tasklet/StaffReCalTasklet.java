/*
 * Re-checks one mall's face captures for one count date against that mall's staff pool, and marks
 * matching captures as staff. execute loads the day's d_face_recognition rows, builds the pool
 * name once with getStaffName, and then handles each row in turn. For each row, getFaceFeatures
 * reads the stored feature JSON through json2Feature and keeps only server-side vectors. The row's
 * features go to the comparison client, and the call waits up to 120 seconds for the reply. A row
 * is updated only when the best match scores above the configured staff threshold.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.exception.ParameterExceptin;
import com.ralsatra.keliu.model.Data;
import com.ralsatra.keliu.model.FaceFeature;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.vo.websocket.Result;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Resource;
import javax.websocket.DeploymentException;

import org.json.JSONObject;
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
 * 功能： 店员重新匹配调整
 */
@Component
@StepScope
public class StaffReCalTasklet implements Tasklet {

    /**
     * Log output goes under this class's name.
     */
    private final Logger logger = LoggerFactory.getLogger(StaffReCalTasklet.class);




    /**
     * Shared by the row query, the per-row update and the mall lookup in getStaffName.
     */
    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * Not required at startup. If no bean is present, the first matchPerson call throws inside the
     * per-row try block, so every row is skipped.
     */
    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Holds feature JSON under keys of the form channelSerialnum/pictureName.
     */
    @Resource
    private Storage featureStorage;

    /**
     * Prefix of every staff pool name built in getStaffName.
     */
    @Value("${spring.application.staffname}")
    private String applicationName;


    /**
     * Strict lower bound for a staff match: a score equal to this value does not update the row.
     */
    @Value("${match.score.staff}")
    private Integer matchScoreStaff;

    /**
     * Injected from job parameters, which works because the bean is step-scoped and built anew for
     * each step execution.
     */
    @Value("#{jobParameters[mallId]}")
    private Long mallId;

    @Value("#{jobParameters[countDate]}")
    private Date countDate;


    /**
     * face_pic may hold several comma-separated picture names, and getFaceFeatures splits them.
     */
    private String SQL_SELECT = "select id,face_pic,face_feature_type ,person_unid ,channel_serialnum,mall_id from d_face_recognition where " +
            "countdate = ? and mall_id = ?";

    /**
     * Writes person_type 1 together with the matched pool member's id. Rows below the threshold
     * keep their original values.
     */
    private String SQL_UPDATE = "update d_face_recognition set person_type = ?,person_unid = ? where id = ?";



    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws DeploymentException, IOException, ParameterExceptin, InterruptedException, ExecutionException, TimeoutException {

        long start = System.currentTimeMillis();
        // BeanPropertyRowMapper maps snake_case columns to camelCase properties. For example,
        // face_feature_type fills faceFeatureType and channel_serialnum fills channelSerialnum.
        List<FaceRecognition> faceRecognitions = jdbcTemplate.query(SQL_SELECT,
                new Object[]{countDate, mallId}, new BeanPropertyRowMapper(FaceRecognition.class));
        long end = System.currentTimeMillis();
        logger.info("***************queryPerson:" + (end - start));
        // Computed once per run, because every row in the run belongs to the same mall.
        String staffPoolName = getStaffName(mallId);
        logger.error("获取到店员池为{}",staffPoolName);
        for(FaceRecognition faceRecognition : faceRecognitions){
            Short faceFeatureType = faceRecognition.getFaceFeatureType();
            String facePic = faceRecognition.getFacePic();
            if(facePic == null){
                logger.warn("faceFeature为空异常跳过,id为:{}",faceRecognition.getId());
                continue;
            }
            // replace acts on every occurrence. For example, "a/face-0.jpg,b/face-0.jpg" becomes
            // "a/face-F.jpg,b/face-F.jpg", so every listed picture switches.
            if(faceFeatureType != null && faceFeatureType == 1){
                // 使用 -F 图片
                facePic = facePic.replace("face-0.jpg","face-F.jpg");
            }
            logger.info("开始匹配图片名称为{}的图片",facePic);
            List<FaceFeature> faceFeatures = getFaceFeatures(faceRecognition.getChannelSerialnum(), facePic);
            if(faceFeatures != null && !faceFeatures.isEmpty()){
                Person person = new Person();
                // The row's current person id goes with the features, and the pool is searched
                // with an empty list and an empty map for the extra arguments.
                person.setPersonId(faceRecognition.getPersonUnid());
                person.setFaceFeatures(faceFeatures);
                try{
                    long matchstart = System.currentTimeMillis();
                    CompletableFuture<JSONObject> responseFuture = algApiClientComparison.matchPerson(2,
                            person, staffPoolName, Collections.emptyList(), new HashMap<>());
                    long matchend = System.currentTimeMillis();
                    logger.info("***************matchPerson:"+(matchend-matchstart));
                    // The time logged just above covers only sending the request. This get blocks
                    // up to 120 seconds for the reply, and a timeout is caught below so the loop
                    // moves to the next row.
                    JSONObject response = responseFuture.get(120, TimeUnit.SECONDS);
                    Result result = objectMapper.readValue(response.toString(), Result.class);
                    if(result == null || result.getSuccess() == 0 ){
                        logger.warn("匹配结果为空");
                        continue;
                    }
                    if(result.getMatch() != 0){
                        Integer match = result.getMatch();
                        Integer errCode = result.getErrCode();
                        if (match == 0 && errCode != null && (errCode == 4)) {
                            continue;
                        }
                        List<com.ralsatra.keliu.vo.websocket.Person> matchPersons = result.getMatchPersons();
                        if (matchPersons == null) {
                            logger.warn("获取不到匹配结果对应的人员");
                            continue;
                        }
                        // Only the first returned candidate is scored, so the client's ordering
                        // decides which person id is written.
                        com.ralsatra.keliu.vo.websocket.Person personWs = matchPersons.get(0);
                        Double score = personWs.getScore();
                        if(score > matchScoreStaff){
                            jdbcTemplate.update(SQL_UPDATE,new Object[]{1,personWs.getPersonId(),faceRecognition.getId()});
                            logger.error("{}匹配结果为店员，匹配分数为{},更新该条数据",facePic,score);
                        }
                        logger.info("开始匹配图片名称为{}的图片,匹配分值为{}",facePic,score);
                    }else{
                        logger.warn("匹配结果为空");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                logger.warn("获取不到{}对应的特征文件",facePic);
            }
        }
        return RepeatStatus.FINISHED;
    }

    /**
     * Returns an empty list, never null, when no picture yields a usable feature. For example,
     * "x.jpg,y.jpg" on channel "C1" reads keys "C1/x.jpg" and "C1/y.jpg".
     */
    private List<FaceFeature> getFaceFeatures(String channelSerialnum, String frrFacePictureExt) {
        List<FaceFeature> faceFeatures = new ArrayList<>();
        String[] facePicArr = frrFacePictureExt.split(",");
        for (int i = 0; i < facePicArr.length; i++) {
            String picStr = facePicArr[i];
            String json = (String) featureStorage.getItem(channelSerialnum + "/" + picStr);
            Feature feature = json2Feature(json);
            if (feature == null) {
                logger.warn("{}文件的特征获取不到", picStr);
            } else {
                Integer faceType = feature.getFace_type();
                // A missing face_type is treated the same as type 1.
                if (faceType == null || faceType == 1) {
                    List<Data> datas = feature.getDatas();
                    if (datas != null) {
                        Data data = null;
                        // Only the first entry typed "server" is used. If no entry has that type,
                        // the picture contributes nothing.
                        for (int j = 0; j < datas.size(); j++) {
                            Data data1 = datas.get(j);
                            if ("server".equals(data1.getType())) {
                                data = data1;
                                break;
                            }
                        }
                        // 不使用 camera 端的特征
                        if (data != null && !"camera".equals(data.getType())) {
                            FaceFeature faceFeature = new FaceFeature();
                            faceFeature.setFid(picStr);
                            faceFeature.setFeature(data.getData());
                            faceFeatures.add(faceFeature);
                        }
                    }
                }
            }
        }
        return faceFeatures;
    }

    /**
     * Returns null both when the item is absent and when the JSON fails to parse, and the caller
     * logs either case as a missing feature.
     */
    private Feature json2Feature(String json) {
        Feature feature = null;
        if (json == null) {
            return null;
        }

        try {
            feature = objectMapper.readValue(json, Feature.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feature;
    }

    /**
     * Spring's queryForObject throws when no b_mall row matches. If the row exists with a null
     * unid, the mall id is used instead. For example, applicationName "app" and unid "U7" give
     * "app_staffPool_U7", while a null unid with mall 5 gives "app_staffPool_5".
     */
    private String getStaffName(Long mallId){
        String unid = jdbcTemplate.queryForObject("select unid from b_mall where id = ?",String.class,new Object[]{mallId});
        String poolName = applicationName + "_staffPool_";
        if(unid != null){
            poolName += unid;
        }else{
            poolName += mallId;
        }
        return poolName;
    }
}
