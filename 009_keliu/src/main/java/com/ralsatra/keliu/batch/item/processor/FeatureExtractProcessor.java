/*
 * Prepares feature vectors for each batch item, either by sending its pictures to an algorithm
 * client or by reloading feature files already in storage. When pictures exist, one fused face
 * feature is computed from the configured face images, and a separate body feature is computed for
 * each configured body image. Every vector is appended to the item's Person and written as a JSON
 * Feature record to feature storage under "channelSerialnum/fileName". The per-mall config map is
 * loaded by open and update into the ExecutionContext and read back through a thread local while
 * items are processed. Exceptions inside the extraction and reload steps are logged and swallowed,
 * so a bad picture does not fail the item.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.BodyFeature;
import com.ralsatra.keliu.model.ConfigParam;
import com.ralsatra.keliu.model.Data;
import com.ralsatra.keliu.model.FaceFeature;
import com.ralsatra.keliu.model.FaceKey;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.model.ROI;
import com.ralsatra.keliu.model.Result;
import com.ralsatra.keliu.service.ConfigParamService;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.util.ConfigUtil;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.tomcat.util.codec.binary.Base64;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 提取人脸的融合特征（多张人脸图片合成一个特征）和每张人体图片的特征
 */
@Component("featureExtractProcessor")
public class FeatureExtractProcessor implements ItemProcessor<FaceDataContent, FaceDataContent>, ItemStream {

    private final Logger logger = LoggerFactory.getLogger(FeatureExtractProcessor.class);

    /**
     * Holds the context passed to open or update so that process, which receives no context, can
     * read "configMap"; process must therefore run on a thread where open or update has set it, or
     * get() returns null.
     */
    private final ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

    /**
     * Injected by field name; holds the raw image bytes, read with keys of the form
     * "channelSerialnum/pictureName".
     */
    @Resource
    private Storage imageStorage;

    /**
     * Injected by field name; holds JSON Feature strings under the same
     * "channelSerialnum/pictureName" keys as the images.
     */
    @Resource
    private Storage featureStorage;

    @Resource
    private ConfigParamService configParamService;

    @Value("${ws.featureUrl:}")
    private String url;

    /**
     * Optional bean; when none exists this stays null and process returns every item unchanged.
     */
    @Autowired(required = false)
    private AlgApiClient algApiClientFeature;

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Items marked as having no picture are never sent to the client: the stored feature file
     * named by the face field is reloaded, or the body one if there is no face file. Otherwise
     * face and then body extraction run, each on the list chosen by the mall's config.
     */
    @Override
    public FaceDataContent process(FaceDataContent item) throws Exception {
        if (algApiClientFeature == null) {
            return item;
        }
        if (item.getNoPicture()) {
            if (item.getFaceFeature() != null) {
                buildPersonFromFeatureFile(item, true);
            } else if (item.getBodyfeature() != null) {
                buildPersonFromFeatureFile(item, false);
            }
        } else {
            extractFaceFeature(getNeedExtractPics(item, true), item);
            extractBodyFeature(getNeedExtractPics(item, false), item);
        }
        return item;
    }

    /**
     * 将特征提取配置转换为 none / one / all
     * 配置为0时，若有依赖特征的功能开启，则等同于 all，否则为 none
     *
     * @param featureConfig 特征提取配置
     * @param isNotNone     是否有依赖特征的功能开启
     * @return none：不提取，one：只提取一张，all：全部提取
     */
    private String transformFeatureConfig(String featureConfig, boolean isNotNone) {
        // The config must be non-null, since a switch on a null String throws. Example: "0" with
        // reid on gives "all" for body, "1" gives "one" whatever the switches, and an unknown
        // value such as "3" is returned as is, which getNeedExtractPics treats like "all" because
        // only "none" and "one" are special.
        switch (featureConfig) {
            case "0":
                if (isNotNone) {
                    return "all";
                } else {
                    return "none";
                }
            case "1":
                return "one";
            case "2":
                return "all";
            default:
                return featureConfig;
        }
    }

    /**
     * 按配置遍历人脸图片或者人体图片，获取不为空或者null的图片
     *
     * @param item 进件
     * @param face true:人脸 false:人体
     * @return 图片的list集合
     */
    private List<String> getNeedExtractPics(FaceDataContent item, boolean face) {
        List<String> pictures = new ArrayList<String>();
        // The unchecked cast relies on open or update having stored the map under "configMap"; the
        // mall's ConfigParam is looked up by mall id through ConfigUtil.
        Map<Long, ConfigParam> configParamMap = (Map<Long, ConfigParam>) executionContextThreadLocal.get().get("configMap");
        ConfigParam configParam = ConfigUtil.getConfigParam(item.getMallId(), configParamMap);
        String featureConfig;
        boolean isNotNone;
        String[] imageName;
        if (face) {
            featureConfig = configParam.getFaceFeature();
            // Face extraction counts as needed when any of these five switches equals "1"; body
            // extraction depends only on reid.
            isNotNone = "1".equals(configParam.getCalibrate())
                    || "1".equals(configParam.getCustom())
                    || "1".equals(configParam.getStaff())
                    || "1".equals(configParam.getNewOrRegular())
                    || "1".equals(configParam.getPersonLib());
            imageName = item.getFaceImageName();

        } else {
            featureConfig = configParam.getBodyFeature();
            isNotNone = "1".equals(configParam.getReid());
            imageName = item.getBodyImageName();

        }
        featureConfig = transformFeatureConfig(featureConfig, isNotNone);
        // An empty list makes both extraction methods do nothing and makes no client call.
        if ("none".equals(featureConfig)// 提取特征 关闭。
                || imageName == null) {
            return pictures;
        }
        for (String image : imageName) {
            // Skips null and blank names and any name that contains the text "null" anywhere, for
            // example "null.jpg" or "a_null.jpg"; kept names are trimmed.
            if (image == null || "".equals(image.trim()) || image.contains("null")) {
                continue;
            }
            pictures.add(image.trim());
            // With "one", the first valid name ends the loop, so skipped blanks do not use up the
            // single slot: ["", "a.jpg", "b.jpg"] yields ["a.jpg"].
            if ("one".equals(featureConfig)) {// 只提取一张
                break;
            }
        }
        return pictures;
    }

    /**
     * 提取人脸融合特征
     *
     * @param facePictures 人脸图片
     * @param item         进件
     */
    private void extractFaceFeature(List<String> facePictures, FaceDataContent item) {
        if (facePictures.size() <= 0) {
            return;
        }
        // images and faceKeys are parallel lists, with the key points at index i belonging to
        // image i; each picture is added to both or to neither.
        List<String> images = new ArrayList<String>();
        ArrayList<List<FaceKey>> faceKeys = new ArrayList<List<FaceKey>>();
        for (String facePicture : facePictures) {
            // 人脸关键点
            List<FaceKey> keyPoint = new ArrayList<FaceKey>();
            String image;
            try {
                // An existing per-picture feature file supplies the face score, face type and key
                // points. If the file is missing, the picture is still sent, with an empty key
                // point list.
                String featureStr = (String) featureStorage.getItem(item.getChannelSerialnum() + '/' + facePicture);
                if (featureStr != null && !featureStr.trim().isEmpty()) {
                    Feature feature = objectMapper.readValue(featureStr, Feature.class);
                    Integer faceType = feature.getFace_type();
                    // Keeps the highest face score seen across the pictures, together with that
                    // picture's face type. This runs before the type check, so a picture skipped
                    // as non-face can still set the item's score and type.
                    if ((item.getFace_score() == null) || (item.getFace_score() < feature.getFace_score())) {
                        item.setFace_score(feature.getFace_score());
                        item.setFace_type(faceType);
                    }
                    // A null face type is accepted; only an explicit type other than 1 skips the
                    // picture.
                    if (faceType != null && faceType != 1) {
                        logger.info("{} 非人脸的照片跳过提取特征,face_type:{}", facePicture, faceType);
                        continue;
                    }
                    keyPoint = feature.getKey_point();
                } else {
                    //当该图片对应的特征不存在的时候，进行特征的提取。
                    logger.warn("图片 {} 找不到对应的特征文件", facePicture);
                }

                // 拿到图片，计算人脸特征值feature
                byte[] byteArrayItem = imageStorage.getByteArrayItem(item.getChannelSerialnum() + '/' + facePicture);
                if (byteArrayItem == null) {
                    logger.warn("{} 图片不存在", facePicture);
                    continue;
                }
                image = Base64.encodeBase64String(byteArrayItem);
                images.add(image);
                faceKeys.add(keyPoint);
            } catch (Exception e) {
                logger.info("人脸图片" + facePicture + "存在问题", e);
            }
        }
        if (images.size() <= 0) {
            logger.warn("没有符合特征提取要求的人脸图片,图片数量{}", facePictures.size());
            return;
        }
        logger.info("符合特征提取要求的人脸图片数量为{}/{}", images.size(), facePictures.size());
        try {
            // A single batch call covers all kept images. A wait longer than 120 seconds throws
            // TimeoutException, which the catch below logs, and nothing is stored.
            CompletableFuture<JSONObject> responseFuture = algApiClientFeature.getFaceFeatureBatch(images, "jpg", faceKeys, Collections.emptyList());
            JSONObject response = responseFuture.get(120, TimeUnit.SECONDS);
            Result result = objectMapper.readValue(response.toString(), Result.class);
            List<FaceFeature> faceFeatureArr = result.getFaceFeatureArr();
            FaceFeature faceFeature = null;
            if (faceFeatureArr != null && faceFeatureArr.size() > 0) {
                // Only the last entry of the returned array is used as the fused feature; earlier
                // entries are ignored.
                faceFeature = faceFeatureArr.get(faceFeatureArr.size() - 1);
            }
            if (faceFeature == null || faceFeature.getFeature() == null || faceFeature.getFeature().length <= 0) {
                logger.warn("{} 提取融合特征失败，无法获取到特征,{}", item.getFacePic(), response.toString());
                return;
            }
            buildPerson(item, faceFeature, null);
            String facePic = item.getFacePic();
            // Drops the last five characters of facePic and appends "F.jpg", so "abc_1.jpg" (9
            // chars) becomes "abc_" + "F.jpg" = "abc_F.jpg". A facePic that is null or shorter
            // than five characters throws, and the catch below logs it.
            String faceNameSubStr = facePic.substring(0, facePic.length() - 5);
            String faceNameF = faceNameSubStr + "F.jpg";
            Feature feature = new Feature();
            // Builds a new face record holding the best face score seen. It is saved under the
            // derived name, and faceFeature is pointed at that name only after the write succeeds.
            feature = buildFeature(feature, faceNameF, "face", item.getFace_score(), faceFeature.getFeature());
            String json = objectMapper.writeValueAsString(feature);
            featureStorage.setItem(item.getChannelSerialnum() + '/' + faceNameF, json);
            logger.info("提取图片 {} 人脸特征成功", faceNameF);
            item.setFaceFeature(faceNameF);
        } catch (Exception e) {
            logger.error(item.getFacePic() + "人脸特征提取失败", e);
        }
    }

    /**
     * 提取人体特征
     *
     * @param bodyPictures 人体图片
     * @param item         进件
     */
    private void extractBodyFeature(List<String> bodyPictures, FaceDataContent item) {
        int successNum = 0;
        for (String bodyPicture : bodyPictures) {
            try {
                // Unlike face extraction, a missing feature file skips the body picture, because
                // its key points and body_roi come from that file.
                String featureStr = (String) featureStorage.getItem(item.getChannelSerialnum() + '/' + bodyPicture);
                if (featureStr == null || featureStr.trim().isEmpty()) {
                    logger.info("{}的特征文件不存在或者内容为Empty", bodyPicture);
                    continue;
                }
                Feature feature = objectMapper.readValue(featureStr, Feature.class);
                if (feature == null) {
                    logger.info("{}的特征文件转换不成Feature model错误", bodyPicture);
                    continue;
                }
                List<Data> dataInfo = feature.getDatas();
                boolean haveServerFeature = false;
                if (dataInfo != null) {
                    // Any Data entry typed "server" (after trim) marks the picture as already
                    // extracted. The type must be non-null, or the exception is caught as a
                    // picture failure.
                    for (Data data : dataInfo) {
                        if ("server".equals(data.getType().trim())) {
                            haveServerFeature = true;
                        }
                    }
                }
                // 已有服务端特征的图片不再提取
                if (haveServerFeature) {
                    continue;
                }
                byte[] byteArrayItem = imageStorage.getByteArrayItem(item.getChannelSerialnum() + '/' + bodyPicture);
                String image = null;
                if (byteArrayItem == null) {
                    logger.warn("{}不存在或者内容为空", bodyPicture);
                    continue;
                }
                image = Base64.encodeBase64String(byteArrayItem);
                Map options = new HashMap<>();
                List<ROI> body_roi = feature.getBody_roi();
                if (body_roi == null || body_roi.isEmpty()) {
                    logger.warn("{}body_roi不存在", bodyPicture);
                    continue;
                }
                // Only the first ROI is sent, under the option key "body_roi", along with the
                // stored key points.
                options.put("body_roi", feature.getBody_roi().get(0));
                CompletableFuture<JSONObject> responseFuture = algApiClientFeature.getFeatureAndAttr(image, "body", "jpg", feature.getKey_point(), options);
                JSONObject response = responseFuture.get(120, TimeUnit.SECONDS);
                Result result = objectMapper.readValue(response.toString(), Result.class);
                if (result == null) {
                    logger.warn("图片{}提取人体特征失败", bodyPicture);
                    continue;
                }
                // A success flag of 0 is only logged; whether the picture counts is decided by the
                // vector checks below.
                if (result.getSuccess() == 0) {
                    logger.error("提取特征失败,rid:[{}]},description:[{}]", result.getRid(), result.getDescription());
                }
                BodyFeature bodyFeature = result.getBodyFeature();
                if (bodyFeature == null) {
                    logger.warn("图片{}提取人体特征失败", bodyPicture);
                    continue;
                }
                Double[] featureArr = bodyFeature.getFeature();
                if (featureArr == null || featureArr.length <= 0) {
                    logger.warn("图片{}提取人体特征失败", bodyPicture);
                    continue;
                }
                buildPerson(item, null, bodyFeature);
                // Appends a "server" Data entry to the existing record and keeps its filename,
                // type and score. It overwrites the same key, so a later run finds the entry and
                // skips the picture.
                feature = buildFeature(feature, feature.getFilename(), feature.getType(), feature.getFace_score(), featureArr);
                featureStr = objectMapper.writeValueAsString(feature);
                featureStorage.setItem(item.getChannelSerialnum() + '/' + bodyPicture, featureStr);
                // The first body picture that succeeds becomes the item's body feature reference;
                // later ones do not replace it.
                if (item.getBodyFeature() == null) {
                    item.setBodyFeature(bodyPicture);
                }
                successNum++;
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(item.getBodyPic() + "人体特征提取失败", e);
            }
        }
        logger.info("提取图片 {} 人体特征成功{}/{}", item.getBodyPic(), successNum, bodyPictures.size());
    }

    /**
     * Changes and returns the given Feature, creating one if it is null. The new server Data is
     * appended, so earlier entries stay, and face_type is always set to 1, even for body records.
     */
    private Feature buildFeature(Feature feature, String name, String type, Float faceScore, Double[] featureArr) {
        if (feature == null) {
            feature = new Feature();
        }
        feature.setFilename(name);
        feature.setType(type);
        feature.setFace_score(faceScore);
        feature.setFace_type(1);
        List<Data> datas = feature.getDatas();
        if (datas == null) {
            datas = new ArrayList<>();
            feature.setDatas(datas);
        }
        Data data = new Data();
        data.setType("server");
        data.setData(featureArr);
        datas.add(data);
        return feature;
    }

    /**
     * Creates the Person with the item's personId on first use, and the feature lists on first
     * add. Either or both features are appended, so repeated calls add more entries.
     */
    private void buildPerson(FaceDataContent item, FaceFeature faceFeature, BodyFeature bodyFeature) {
        Person person = item.getPerson();
        if (person == null) {
            person = new Person();
            person.setPersonId(item.getPersonId());
            item.setPerson(person);
        }
        if (faceFeature != null) {
            List<FaceFeature> faceFeatures = person.getFaceFeatures();
            if (faceFeatures == null) {
                faceFeatures = new ArrayList<>();
                person.setFaceFeatures(faceFeatures);
            }
            faceFeatures.add(faceFeature);
        }
        if (bodyFeature != null) {
            List<BodyFeature> bodyFeatures = person.getBodyFeatures();
            if (bodyFeatures == null) {
                bodyFeatures = new ArrayList<>();
                person.setBodyFeatures(bodyFeatures);
            }
            bodyFeatures.add(bodyFeature);
        }
    }

    /**
     * Loads every config param into the step context and binds that context to the current thread
     * before any item is processed.
     */
    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    @Override
    public void close() throws ItemStreamException {
        // Expects a context bound on this thread by open or update. Removes the map entry, then
        // clears the thread local.
        ExecutionContext executionContext = executionContextThreadLocal.get();
        executionContext.remove("configMap");
        executionContextThreadLocal.remove();
    }

    /**
     * Restores features from storage without calling the client. Only the first Data entry of the
     * record is read, and the Person's list is replaced by a one-element list rather than appended
     * to.
     */
    public void buildPersonFromFeatureFile(FaceDataContent item, boolean isFace) {
        Person person = item.getPerson();
        if (person == null) {
            person = new Person();
            person.setPersonId(item.getPersonId());
            item.setPerson(person);
        }
        try {
            if (isFace) {
                String faceFeature = item.getFaceFeature();
                String featureStr = (String) featureStorage.getItem(item.getChannelSerialnum() + '/' + faceFeature);
                if (featureStr != null && !featureStr.trim().isEmpty()) {
                    Feature feature = objectMapper.readValue(featureStr, Feature.class);
                    Data data = feature.getDatas().get(0);
                    if (data.getData() != null && data.getData().length > 0) {
                        FaceFeature face = new FaceFeature();
                        face.setFeature(data.getData());
                        // The face pic name and fid are both "channelSerialnum/filename".
                        face.setPicName(item.getChannelSerialnum() + "/" + feature.getFilename());
                        face.setFid(face.getPicName());
                        item.setFace_score(feature.getFace_score());
                        item.setFace_type(feature.getFace_type());
                        person.setFaceFeatures(Collections.singletonList(face));
                    }
                }
            } else {
                String bodyFeature = item.getBodyFeature();
                String featureStr = (String) featureStorage.getItem(item.getChannelSerialnum() + '/' + bodyFeature);
                if (featureStr != null && !featureStr.trim().isEmpty()) {
                    Feature feature = objectMapper.readValue(featureStr, Feature.class);
                    Data data = feature.getDatas().get(0);
                    if (data.getData() != null && data.getData().length > 0) {
                        BodyFeature body = new BodyFeature();
                        // The body bid is the bare filename, while the pic name is prefixed with
                        // the channel serial number.
                        body.setBid(feature.getFilename());
                        body.setFeature(data.getData());
                        body.setPicName(item.getChannelSerialnum() + "/" + feature.getFilename());
                        item.setFace_score(feature.getFace_score());
                        item.setFace_type(feature.getFace_type());
                        person.setBodyFeatures(Collections.singletonList(body));
                    }
                }
            }
        } catch (Exception e) {
            // A missing record, an empty Data list or a parse error is logged here; the Person
            // stays attached with no features from this file.
            logger.info("转换失败:", e);
        }
    }
}
