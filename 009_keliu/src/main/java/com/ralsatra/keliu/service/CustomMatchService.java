/*
 * Supplies the customer-side hooks for AbstractMatchService. getPersons loads a mall's face
 * captures for one day and turns each kept capture into a Person with a single face feature.
 * buildPoolName names the customer pools for the requested dates. readFeature loads feature text
 * from featureStorage. The noPicture flag in MatchParam chooses both the DAO query and the "_SG"
 * pool-name suffix, so captures and pool names stay in step.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.dao.FaceRecognitionDao;
import com.ralsatra.keliu.match.AbstractMatchService;
import com.ralsatra.keliu.model.FaceFeature;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.Mall;
import com.ralsatra.keliu.model.MatchParam;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 顾客相关匹配服务类
 **/
@Service
public class CustomMatchService extends AbstractMatchService {

    private Logger logger = LoggerFactory.getLogger(CustomMatchService.class);

    @Autowired
    private FaceRecognitionDao faceRecognitionDao;
    @Autowired
    private OrgCacheService orgCacheService;

    @Value("${spring.application.name}")
    private String applicationName;

    @Autowired
    private Storage featureStorage;

    /**
     * Threshold for repeated sightings of a customer; it defaults to 1.5 when match.score.camera
     * is not set.
     */
    @Value("${match.score.camera:1.5}")
    private Float matchScoreCamera;

    /**
     * type carries the day as text in FORMAT_SHORT; if parsing fails, the error is logged and the
     * DAO is still queried with a null date.
     */
    @Override
    protected List<Person> getPersons(Long mallId, String type, MatchParam matchParam) {
        Date countDate = null;
        try {
            countDate = DateUtil.parse(DateUtil.FORMAT_SHORT, type);
        } catch (ParseException e) {
            logger.error("获取Persons日期转换错误", e);
        }

        // 根据传递的参数，来进行不同的查询
        List<FaceRecognition> faceRecognitions;
        if (matchParam.isNoPicture()) {
            faceRecognitions = this.faceRecognitionDao.selectByParameterNoFacePic(mallId, countDate, 0);
        } else {
            faceRecognitions = this.faceRecognitionDao.selectByParameter(mallId, countDate, 0);
        }

        if (faceRecognitions != null && faceRecognitions.size() > 0) {
            Set<String> personUnidSet = new HashSet<>();
            List<Person> persons = new ArrayList<>();
            for (FaceRecognition faceRecognition : faceRecognitions) {
                /* 同一个顾客重复出现时，只有摄像头的匹配分数不低于阈值才再次保存，省的浪费算力 */
                Float faceScore = faceRecognition.getFaceScore();
                // The first capture of a personUnid is always kept. A repeat is kept only if its
                // faceScore is null or at least matchScoreCamera; with the default 1.5, scores
                // 2.0, 1.2 and null for one person keep the first and third.
                if (!personUnidSet.add(faceRecognition.getPersonUnid()) && faceScore != null) {
                    if (!(faceScore >= matchScoreCamera)) {
                        continue;
                    }
                }
                Person person = buildPerson(faceRecognition);
                persons.add(person);
            }
            return persons;
        } else {
            logger.info("查询不到{} {} 的人脸抓拍数据", mallId, countDate);
            return Collections.emptyList();
        }
    }

    /**
     * Builds a Person holding one FaceFeature. The fid is the picture path, and picName prefixes
     * that path with the channel serial number and "/".
     */
    public Person buildPerson(FaceRecognition faceRecognition) {
        Person person = new Person();
        person.setPersonId(faceRecognition.getPersonUnid());

        String facePic = faceRecognition.getFacePic();

        // 如果用full的特征，就去找full的人脸图片
        if (faceRecognition.getFaceFeatureType() != null && faceRecognition.getFaceFeatureType() == 1) {
            // When the feature type is 1, the "face-0.jpg" picture is swapped for "face-F.jpg";
            // facePic must be non-null on this path.
            facePic = facePic.replace("face-0.jpg", "face-F.jpg");
        }

        List<FaceFeature> faceFeatures = new ArrayList<>();
        FaceFeature faceFeature = new FaceFeature();
        faceFeature.setFid(facePic);
        faceFeature.setPicName(faceRecognition.getChannelSerialnum() + "/" + facePic);
        faceFeatures.add(faceFeature);
        person.setFaceFeatures(faceFeatures);
        return person;
    }

    /**
     * Returns pool name → formatted date, with one entry per date in matchParam.
     */
    @Override
    protected Map<String, String> buildPoolName(MatchParam matchParam) {
        Map<String, String> poolNameMap = new HashMap<>();
        Long mallId = matchParam.getMallId();
        List<Date> dates = matchParam.getDates();
        Map<String, Mall> mallMap = this.orgCacheService.getMallMap();
        // The mall cache is keyed by the string form of the id; when the mall is missing, the raw
        // mallId is used in the name.
        Mall mall = mallMap.get(String.valueOf(mallId));
        StringBuilder sb = new StringBuilder();
        dates.forEach(date -> {

            String format = DateUtil.format(DateUtil.FORMAT_SHORT, date);

            // Without subPool the name has no date, so several dates give the same key and the
            // last date's text wins, leaving one map entry.
            if (matchParam.isSubPool()) {
                sb.append(applicationName).append("_custompool_").append(format).append("_");
            } else {
                sb.append(applicationName).append("_custompool_");
            }

            if (mall != null) {
                sb.append(mall.getUnid());
            } else {
                sb.append(mallId);
            }

            // 如果是没有图片的情况，后面加上 `_SG` 标志
            if (matchParam.isNoPicture()) {
                // For example, with subPool, mall unid M1 and noPicture, the name is
                // applicationName + "_custompool_" + date + "_M1_SG".
                sb.append("_SG");
            }

            poolNameMap.put(sb.toString(), format);
            // The builder is shared across the lambda calls, so it must be cleared after each
            // date.
            sb.setLength(0);
        });
        return poolNameMap;
    }

    @Override
    protected String readFeature(String file) {
        return (String) this.featureStorage.getItem(file);
    }


}
