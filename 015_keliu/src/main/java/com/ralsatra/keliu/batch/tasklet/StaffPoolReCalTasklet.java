/*
 * Rebuilds the mall's staff comparison pool from the features stored for each staff photo. execute
 * derives the pool name in getStaffName, creates the pool through the comparison client, and waits
 * up to 120 seconds for the reply. For every staff member it then reads each photo's feature JSON
 * from the same storage keys StaffFeatureReCalTasklet writes, so photos without a stored feature
 * add nothing here. From each feature it builds one face or body feature. All of the staff
 * member's Persons go to the pool in one modifyPersonPool call.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.dao.StaffDao;
import com.ralsatra.keliu.dao.StaffFaceDao;
import com.ralsatra.keliu.exception.ParameterExceptin;
import com.ralsatra.keliu.model.BodyFeature;
import com.ralsatra.keliu.model.Data;
import com.ralsatra.keliu.model.FaceFeature;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.model.Staff;
import com.ralsatra.keliu.model.StaffFace;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.io.IOException;
import java.util.ArrayList;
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
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@StepScope
public class StaffPoolReCalTasklet implements Tasklet {

    private final Logger logger = LoggerFactory.getLogger(StaffPoolReCalTasklet.class);


    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;

    @Autowired(required = false)
    private AlgApiClient algApiClientFeature;



    /**
     * Prefix of the pool name built in getStaffName.
     */
    @Value("${spring.application.staffname}")
    private String applicationName;

    @Value("#{jobParameters[mallId]}")
    private Long mallId;
    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    @Resource
    private Storage featureStorage;

    @Resource
    private Storage imageStorage;

    @Resource
    private Storage simpleStringStorage;

    @Autowired
    private ObjectMapper objectMapper;


    @Resource
    private StaffDao staffDao;
    @Resource
    private StaffFaceDao staffFaceDao;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * Failures of the pool-creation future, including a timeout after 120 seconds, propagate out
     * and fail the step before any staff member is processed.
     */
    @Override
    public RepeatStatus execute(StepContribution contribution,
                                ChunkContext chunkContext) throws DeploymentException, IOException, ParameterExceptin, InterruptedException, ExecutionException, TimeoutException {
        logger.info("*********店员特征池重建开始******");
        String poolName = getStaffName();
        //重建新的店员池
        CompletableFuture<JSONObject> jsonObjectCompletableFuture = algApiClientComparison.addPersonPool(poolName, 2, new ArrayList<>(), new HashMap<>());
        JSONObject responseObject = jsonObjectCompletableFuture.get(120, TimeUnit.SECONDS);
        logger.warn("新建店员池{}", responseObject.toString());

        List<Staff> staffs = staffDao.selectByMallId(mallId);

        // With no staff, the newly created pool stays empty and the step still finishes.
        if (staffs.isEmpty()){
            logger.warn("mallId为{}的商场没有店员",mallId);
            return null;
        }

        for (Staff staff : staffs){
            //该店员每张照片对应一个person
            List<Person> personPools = new ArrayList<>();
            List<StaffFace> staffFaces = staffFaceDao.selectByStaffId(staff.getId());

            if (staffFaces.isEmpty()){
                logger.warn("staffId为{}的店员没有店员照片",staff.getId());
                continue;
            }

            for(StaffFace staffFace:staffFaces){

                String facePic = staffFace.getFacePic();

                List<FaceFeature> faceFeatures = new ArrayList<>();
                List<BodyFeature> bodyFeatures = new ArrayList<>();

                Feature feature = new Feature();

                String json = "";

                //recognitionId为空表示证件照上传的图片
                Person personPool = new Person();
                // Every photo's Person carries the staff member's personUnid, so all photos map to
                // the same person id.
                personPool.setPersonId(staff.getPersonUnid());
                // Key selection mirrors StaffFeatureReCalTasklet: the first two branches use the
                // feature path in simpleStringStorage, and the third uses path segments 1 and 2 in
                // featureStorage.
                if(staffFace.getRecognitionId()==null){
                    json = (String) simpleStringStorage.getItem(staffFace.getFeature());
                }else if(staffFace.getFeature()!=null&&!staffFace.getFeature().isEmpty()){
                    json = (String) simpleStringStorage.getItem(staffFace.getFeature());
                }else{
                    String[] splitFacePic = splitFacePic(staffFace);
                    json = (String) featureStorage.getItem(splitFacePic[1]+"/"+splitFacePic[2]);
                }

                // A missing feature is only logged here. A null json gives null from json2Feature,
                // and the photo is then skipped at the next check.
                if(json==null||json.length()<=0){
                    logger.warn("获取不到{}的特征文件",facePic);
                }
                feature = json2Feature(json);

                if(feature==null){
                    logger.debug("{}特征文件异常",facePic);
                    continue;
                }
                List<Data> datas = feature.getDatas();

                if(datas!=null&&datas.size()>0){
                    // Only the first entry not typed "camera" is used; the break after adding it
                    // ends the loop.
                    for(Data data:datas){
                        if(data.getType().equals("camera"))
                            continue;
                        FaceFeature faceFeature = new FaceFeature();
                        BodyFeature bodyFeature = new BodyFeature();

                        // Paths containing "face", and ID photos, become face features; other
                        // captured photos become body features. For example, "m/face/7.jpg" yields
                        // a face feature with fid "m/face/7.jpg.feature".
                        if(facePic.contains("face")){
                            faceFeature.setFeature(data.getData());
                            faceFeature.setFid(facePic + ".feature");
                        }else{
                            if(staffFace.getRecognitionId()==null){
                                faceFeature.setFeature(data.getData());
                                faceFeature.setFid(facePic + ".feature");
                            }else{
                                bodyFeature.setFeature(data.getData());
                                bodyFeature.setBid(facePic + ".feature");
                                bodyFeatures.add(bodyFeature);
                                break;
                            }
                        }

                        faceFeatures.add(faceFeature);
                        break;
                    }
                }

                // The Person is added even when both lists are empty, for example when every data
                // entry is typed "camera".
                personPool.setFaceFeatures(faceFeatures);
                personPool.setBodyFeatures(bodyFeatures);
                personPools.add(personPool);
            }
            logger.error("往顾客池{}staffId为{}的店员{}条特征",poolName,staff.getId(),personPools.size());
            // One call per staff member sends all of that staff member's Persons to the pool.
            algApiClientComparison.modifyPersonPool(poolName, 2, 2, personPools, new HashMap<>());
        }

        logger.info("*********店员特征池重建结束******");

        return null;
    }

    /**
     * Returns null for null input or unparsable JSON, logging the text instead of throwing.
     */
    private Feature json2Feature(String json){
        Feature feature = null;
        if(json == null){
            return null;
        }
        try {
            feature = objectMapper.readValue(json, Feature.class);
        } catch (Exception e) {
            logger.error("无法将json转成特征对象:"+json);
            e.printStackTrace();
        }

        return feature;
    }

    /**
     * Example: application name "app" and unid "U1" give "app_staffPool_U1". queryForObject throws
     * when no mall row exists, so the mallId fallback applies only when the row's unid is null.
     */
    private String getStaffName() {

        String unid = jdbcTemplate.queryForObject("select unid from b_mall where id = ?", String.class, mallId);

        String poolName = applicationName + "_staffPool_";

        if(unid != null){
            poolName += unid;
        }else{
            poolName += mallId;
        }

        return poolName;

    }

    /**
     * Splits the photo path on "/"; execute joins elements 1 and 2 into the featureStorage key.
     */
    private String[] splitFacePic(StaffFace staffFace){
        String facePic = staffFace.getFacePic();

        return facePic.split("/");
    }
}
