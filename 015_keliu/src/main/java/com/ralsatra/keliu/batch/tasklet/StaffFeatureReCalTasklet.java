/*
 * Recomputes the stored face feature of every staff photo in one mall and writes it back as JSON.
 * execute loads the mall's staff and then each staff member's photos. For each photo it picks an
 * image source and a target key from the recognition id and the feature path, Base64-encodes the
 * image bytes, and gets a feature from getImageFeatureByImage, which waits up to 120 seconds on
 * the algorithm client. It then serializes the feature with Jackson and stores it. A photo whose
 * image is missing or whose extraction fails is logged and skipped, so the loop goes on to the
 * next photo.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.dao.StaffDao;
import com.ralsatra.keliu.dao.StaffFaceDao;
import com.ralsatra.keliu.model.Data;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.model.Staff;
import com.ralsatra.keliu.model.StaffFace;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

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
import org.springframework.stereotype.Component;

import java.util.Base64;

/**
 * Step scope lets the jobParameters expression on mallId be resolved when the step runs, so each
 * job execution gets its own instance bound to its own mall.
 */
@Component
@StepScope
public class StaffFeatureReCalTasklet implements Tasklet{
    private final Logger logger = LoggerFactory.getLogger(StaffFeatureReCalTasklet.class);

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Optional bean. If it is absent, the call inside getImageFeatureByImage throws inside its try
     * block, the response stays null, and every photo is skipped as a failed extraction.
     */
    @Autowired(required = false)
    private AlgApiClient algApiClientFeature;

    @Resource
    private Storage featureStorage;

    @Resource
    private Storage imageStorage;

    @Resource
    private StaffDao staffDao;

    @Resource
    private StaffFaceDao staffFaceDao;

    @Value("#{jobParameters[mallId]}")
    private Long mallId;


    @Resource
    private Storage simpleStringStorage;


    /**
     * Standard Base64 encoder that turns raw image bytes into the text form the algorithm client
     * is given.
     */
    Base64.Encoder base64Encoder = Base64.getEncoder();

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext)  {

        List<Staff> staffs = staffDao.selectByMallId(mallId);

        logger.info("-----------------------------mallId为{}的店员人数为{}",mallId,staffs.size());

        // Staff members are processed one after another; the photos of each one are handled
        // independently.
        for(Staff staff:staffs){

            logger.info("-----------------------------开始处理的店员id为{}的店员图片",staff.getId());

            List<StaffFace> staffFaces = staffFaceDao.selectByStaffId(staff.getId());

            logger.info("----------------------------店员id为{}的店员图片数量{}",staff.getId(),staffFaces.size());

            for(StaffFace staffFace:staffFaces){

                String facePic = staffFace.getFacePic();

                Feature feature = new Feature();

                //recognitionId为空表示证件照上传的图片
                if(staffFace.getRecognitionId()==null){
                    logger.info("店员图片id为{}是证件照上传的图片",staffFace.getId());
                    // Photos with no recognition id are read from simpleStringStorage, with the
                    // photo path itself as the key.
                    byte[] byteArrayItem = simpleStringStorage.getByteArrayItem(staffFace.getFacePic());
                    if(byteArrayItem==null){
                        logger.warn("{}证据照文件为空",staffFace.getFacePic());
                        continue;
                    }
                    String image = base64Encoder.encodeToString(byteArrayItem);
                    feature = getImageFeatureByImage(image);
                    if(feature==null){
                        logger.warn("{}图片特征提取失败，跳过", staffFace.getFacePic());
                        continue;
                    }
                    // If serialization throws, jsonNew remains null and that null is what setItem
                    // receives.
                    String jsonNew =null;
                    try {
                        jsonNew = objectMapper.writeValueAsString(feature);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                    logger.info("特征存放路径为{}",staffFace.getFeature());
                    // The new JSON overwrites whatever is stored at the path held in the photo's
                    // feature field.
                    simpleStringStorage.setItem(staffFace.getFeature(),jsonNew);
                    continue;
                }else if(staffFace.getFeature()!=null&&!staffFace.getFeature().isEmpty()){
                    logger.info("店员id为{}的Feature字段存在{}",staffFace.getId(),staffFace.getFeature());

                    byte[] byteArrayItem = simpleStringStorage.getByteArrayItem(staffFace.getFacePic());
                    if(byteArrayItem==null){
                        logger.warn("特征字段不为空,{}图片特征不存在或者内容为空",staffFace.getFacePic());
                        continue;
                    }
                    String image = base64Encoder.encodeToString(byteArrayItem);
                    feature = getImageFeatureByImage(image);
                    if(feature==null){
                        logger.warn("{}图片不存在，跳过", staffFace.getFacePic());
                        continue;
                    }
                    String jsonNew =null;
                    try {
                        jsonNew = objectMapper.writeValueAsString(feature);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                    logger.info("特征存放路径为{}",staffFace.getFeature());
                    simpleStringStorage.setItem(staffFace.getFeature(),jsonNew);
                    continue;
                }else{
                    logger.info("店员图片id为{}是抓拍的图片,且该店员的Feature字段为空",staffFace.getId());
                    // The storage key is the second and third path segments. For example,
                    // "/snap/123.jpg" splits into ["", "snap", "123.jpg"], giving "snap/123.jpg".
                    // The path needs at least three segments, or the index access throws.
                    String[] split = facePic.split("/");

                    String picName = split[1]+"/"+split[2];
                    byte[] byteArrayItem = imageStorage.getByteArrayItem(picName);
                    if(byteArrayItem==null){
                        logger.warn("{}的照片文件读取异常",picName);
                        continue;
                    }
                    String image = base64Encoder.encodeToString(byteArrayItem);
                    feature = getImageFeatureByImage(image);
                    if(feature==null){
                        logger.warn("{}图片特征提取失败，跳过", picName);
                        continue;
                    }
                    String jsonNew =null;
                    try {
                        jsonNew = objectMapper.writeValueAsString(feature);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }

                    // The result is written to featureStorage under the same two-segment key.
                    // StaffPoolReCalTasklet reads it back from that key for photos without a
                    // feature path.
                    String[] splitFacePic = splitFacePic(staffFace);
                    logger.info("特征存放路径为{}",splitFacePic[1]+"/"+splitFacePic[2]);
                    featureStorage.setItem(splitFacePic[1]+"/"+splitFacePic[2],jsonNew);
                }
            }
            logger.info("-----------------------------结束处理的店员id为{}的店员图片",staff.getId());
        }

        // Spring Batch treats a null status as FINISHED, so the tasklet runs once per step
        // execution.
        return null;
    }
    /**
     * Splits the photo path on "/". Callers join elements 1 and 2 into a storage key.
     */
    private String[] splitFacePic(StaffFace staffFace){
        String facePic = staffFace.getFacePic();

        return facePic.split("/");
    }


    /**
     * Removes, in place, every data entry whose type is "server". Each entry must have a non-null
     * type, or equals throws.
     */
    private void removeServerType(Feature feature){
        Boolean isServerFeature = false;

        List<Data> dataInfos = feature.getDatas();

        if(dataInfos!=null){
            Iterator<Data> iterator = dataInfos.iterator();
            while (iterator.hasNext()){
                Data data = iterator.next();
                String type = data.getType();
                if(type.equals("server")){
                    isServerFeature = true;
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns null both for null input and for text Jackson cannot map to Feature; the parse error
     * is logged rather than thrown.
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
     * The argument is the Base64 image text. The result is a "face" feature holding one "server"
     * data entry built from the algorithm response, or null when the call fails or the response
     * holds no feature.
     */
    private Feature getImageFeatureByImage(String image){

        // A new Feature starts each call, so the result holds only the entry built below.
        Feature feature = new Feature();

        // No extra options are sent to the algorithm client.
        Map options = new HashMap();
        String type = "face";

        feature.setType(type);

        JSONObject response = null;
        try {
            CompletableFuture<JSONObject> responseFuture = null;


            responseFuture = algApiClientFeature.getFeatureAndAttr(image, type, "jpg", feature.getKey_point(),options);

            // Blocks for at most 120 seconds. A timeout, interruption or failed future is caught
            // and leaves response null, which makes the method return null.
            response = responseFuture.get(120, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(response == null){
            return null;
        }

        JSONObject faceFeature = null;
        // A face feature takes precedence; the body feature is used only when the response has no
        // face feature.
        if(response.keySet().contains("faceFeature")){
            faceFeature = response.getJSONObject("faceFeature");
        }

        JSONObject bodyFeature = null;
        if(response.keySet().contains("bodyFeature")){
            bodyFeature = response.getJSONObject("bodyFeature");
        }

        JSONObject featureJsonObject = null;

        if(faceFeature!=null){
            featureJsonObject = faceFeature;
        }else if(bodyFeature!=null){
            featureJsonObject = bodyFeature;
        }

        if(featureJsonObject == null){
            return null;
        }

        List<Data> datas=feature.getDatas();

        // The data list is created on demand so that the "server" entry can be appended.
        if (datas == null) {

            datas = new ArrayList<>();
            feature.setDatas(datas);
        }

        Data data = new Data();

        // StaffPoolReCalTasklet skips only entries typed "camera", so this entry is the one it
        // loads into the pool.
        data.setType("server");

        // Copies the numeric "feature" array of the chosen object into the data entry (org.json reads
        // the numbers as BigDecimal, so each is converted).
        data.setData(featureJsonObject.getJSONArray("feature").toList().stream().map(v -> ((Number) v).doubleValue()).toArray(Double[]::new));
        datas.add(data);
        return feature;
    }

}
