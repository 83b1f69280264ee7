/*
 * Supplies the staff side of the matching flow from AbstractMatchService: it lists a mall's staff
 * as persons with the storage keys of their face and body features, names the staff pool for a
 * mall, reads stored feature JSON, and re-extracts a missing server feature by sending the source
 * picture to the algorithm client. getPersons derives each feature key, and readFeature and
 * reExractFeature read and write under those same keys in simpleStringStorage. Re-extraction needs
 * the existing feature file for its key points and, for bodies, its ROI.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.dao.StaffBodyDao;
import com.ralsatra.keliu.dao.StaffDao;
import com.ralsatra.keliu.dao.StaffFaceDao;
import com.ralsatra.keliu.match.AbstractMatchService;
import com.ralsatra.keliu.model.BodyFeature;
import com.ralsatra.keliu.model.Data;
import com.ralsatra.keliu.model.FaceFeature;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.model.Mall;
import com.ralsatra.keliu.model.MatchParam;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.model.Staff;
import com.ralsatra.keliu.model.StaffBody;
import com.ralsatra.keliu.model.StaffFace;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import java.util.Base64;

@Service
public class StaffMatchService extends AbstractMatchService {
    private Logger logger = LoggerFactory.getLogger(StaffMatchService.class);
    /**
     * Optional bean; if none is present, the call inside reExractFeature throws within its try
     * block, which logs and returns null.
     */
    @Autowired(required = false)
    private AlgApiClient algApiClientFeature;
    @Autowired
    private OrgCacheService orgCacheService;
    /**
     * Used as the prefix of every staff pool name built in buildPoolName.
     */
    @Value("${spring.application.name}")
    private String applicationName;
    @Autowired
    private StaffDao staffDao;
    @Autowired
    private StaffFaceDao staffFaceDao;
    @Autowired
    private StaffBodyDao staffBodyDao;
    @Autowired
    private Storage simpleStringStorage;

    /**
     * Makes one Person per staff row, with the staff's person unid as person id. The face and body
     * lists are set on every person and stay empty when the staff has no face or body rows.
     */
    protected List<Person> getPersons(Long mallId, String type, MatchParam matchParam) {

        List<Person> persons = new ArrayList<>();
        List<Staff> staffs = staffDao.selectBySerialnum(mallId);
        for (Staff staff : staffs) {
            Person person = new Person();
            // The person is added before it is filled; later setters change the same object
            // already in the list.
            persons.add(person);
            person.setPersonId(staff.getPersonUnid());
            List<StaffFace> staffFaces = staffFaceDao.selectByStaffId(staff.getId());
            List<FaceFeature> faceFeatures = new ArrayList<>();
            person.setFaceFeatures(faceFeatures);
            for (StaffFace staffFace : staffFaces) {
                FaceFeature faceFeature = new FaceFeature();
                String facePic;
                if (staffFace.getFeature() != null) {
                    facePic = staffFace.getFeature();
                } else {
                    // With no stored feature key, the key is derived from the picture path, for
                    // example "staff/face/12/face-0.jpg" becomes
                    // "staff/feature/12/face-0.jpg.feature"; replace changes every occurrence of
                    // the segment.
                    facePic = staffFace.getFacePic().replace("staff/face", "staff/feature") + ".feature";
                }
                faceFeature.setPicName(facePic);
                // Picture name and face id hold the same key, which is what readFeature and
                // reExractFeature are later given.
                faceFeature.setFid(facePic);
                faceFeatures.add(faceFeature);
            }
            List<StaffBody> staffbodys = staffBodyDao.selectByStaffId(staff.getId());
            List<BodyFeature> bodyFeatures = new ArrayList<>();
            person.setBodyFeatures(bodyFeatures);
            for (StaffBody staffBody : staffbodys) {
                BodyFeature bodyFeature = new BodyFeature();
                String bodyPic;
                if (staffBody.getFeature() != null) {
                    bodyPic = staffBody.getFeature();
                } else {
                    // Same derivation as for faces, for example "staff/body/12/b.jpg" becomes
                    // "staff/feature/12/b.jpg.feature".
                    bodyPic = staffBody.getBodyPic().replace("staff/body", "staff/feature") + ".feature";
                }
                bodyFeature.setPicName(bodyPic);
                bodyFeature.setBid(bodyPic);
                bodyFeatures.add(bodyFeature);
            }


        }
        return persons;
    }

    /**
     * Returns a single-entry map from pool name to "1". With application name "keliu" and mall
     * unid "abc" the name is "keliu_staffpool_abc"; if mall 7 is not in the cache it is
     * "keliu_staffpool_7".
     */
    protected Map<String, String> buildPoolName(MatchParam matchParam) {
        Map<String, String> poolNameMap = new HashMap<>();
        Long mallId = matchParam.getMallId();
        Map<String, Mall> mallMap = orgCacheService.getMallMap();
        // The cached mall map is keyed by the mall id as a string, so the Long id is converted
        // before lookup.
        Mall mall = mallMap.get(String.valueOf(mallId));
        String poolName = applicationName + "_staffpool_";
        if (mall != null) {
            poolName += mall.getUnid();
        } else {
            poolName += mallId;
        }
        poolNameMap.put(poolName, "1");
        return poolNameMap;
    }

    protected String readFeature(String file) {
        Object jsonObj = simpleStringStorage.getItem(file);
        // fall back to the face-F picture's feature when face-0 has no server feature
        if ((jsonObj == null || !jsonObj.toString().contains("server")) && file.contains("face-0.jpg")) {
            file = file.replace("face-0.jpg", "face-F.jpg");
            jsonObj = simpleStringStorage.getItem(file);
        }
        // Returns the fallback value even when it also lacks "server", and null when neither key
        // holds anything.
        return (String) jsonObj;
    }

    /**
     * The basic encoder writes the whole image as one base64 line, without inserted line breaks.
     */
    Base64.Encoder base64Encoder = Base64.getEncoder();

    protected String reExtractFaceFeature(String file) {
        return reExractFeature(file, "face");
    }

    /**
     * Loads the existing feature JSON, finds the source picture by reversing the key derivation in
     * getPersons, asks the algorithm client for a new feature, appends it as a "server" entry and
     * writes the JSON back under the same key. Returns the new JSON, or null at any step that
     * finds nothing or fails.
     */
    private String reExractFeature(String file, String type) {
        if (file == null) {
            return null;
        }
        Feature feature = null;
        try {
            byte[] byteArrayItem = simpleStringStorage.getByteArrayItem(file);
            if (byteArrayItem == null) {
                return null;
            }
            String featureStr = new String(byteArrayItem);
            feature = objectMapper.readValue(featureStr, Feature.class);
        } catch (Exception e) {
            logger.error("读取特征失败", e);
            return null;
        }

        // For example "staff/feature/12/face-0.jpg.feature" with type "face" gives
        // "staff/face/12/face-0.jpg".
        String pic = file.replace("staff/feature", "staff/" + type).replace(".feature", "");

        logger.info("{}特征不存在开始重提", pic);

        byte[] picBytes = simpleStringStorage.getByteArrayItem(pic);
        if (picBytes == null) {
            logger.warn("{},图片读取不到", pic);
            return null;
        }
        String imageBase64 = base64Encoder.encodeToString(picBytes);

        // Body extraction needs a region from the stored feature, so it stops here before any call
        // to the client.
        if ("body".equals(type) && (feature.getBody_roi() == null || feature.getBody_roi().isEmpty())) {
            logger.warn("人体图片特征文件{}中找不到特征ROI", file);
            return null;
        }

        try {
            Map options = new HashMap();
            if ("body".equals(type) && feature.getBody_roi() != null && !feature.getBody_roi().isEmpty()) {
                // Only the first stored ROI is sent.
                options.put("body_roi", feature.getBody_roi().get(0));
            }
            CompletableFuture<JSONObject> responseFuture = algApiClientFeature.getFeatureAndAttr(imageBase64, type, "jpg", feature.getKey_point(), options);
            // Waits at most 120 seconds; a timeout throws and ends in the catch below with null.
            JSONObject response = responseFuture.get(120, TimeUnit.SECONDS);
            // The result is looked up under the type plus "Feature", for example "faceFeature";
            // without it nothing is written.
            if (!response.keySet().contains(type + "Feature")) {
                return null;
            }
            JSONObject featureJson = response.getJSONObject(type + "Feature");
            List<Data> datas = feature.getDatas();
            if (datas == null) {
                datas = new ArrayList<>();
                feature.setDatas(datas);
            }

            Data data = new Data();
            data.setType("server");
            // Each JSON number becomes a Double, whatever numeric type the parser produced.
            data.setData(featureJson.getJSONArray("feature").toList().stream().map(v -> ((Number) v).doubleValue()).toArray(Double[]::new));
            // Appended, so older data entries stay; the "server" type is what readFeature checks
            // for.
            datas.add(data);


            String featureStr = objectMapper.writeValueAsString(feature);

            // Overwrites the feature under the same key, so later reads through getItem see the
            // server entry.
            simpleStringStorage.setItem(file, featureStr);

            return featureStr;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(pic + "特征重提失败", e);
            return null;
        }
    }


    protected String reExtractBodyFeature(String file) {
        return reExractFeature(file, "body");
    }

}
