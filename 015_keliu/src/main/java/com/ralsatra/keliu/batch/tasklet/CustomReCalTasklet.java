/*
 * Re-assigns person ids for one mall's face records of one day by clustering them against a
 * temporary comparison pool. execute creates the pool and loads the matching d_face_recognition
 * rows in counttime order. For each row it builds server-side face features from feature JSON in
 * featureStorage and asks the comparison client for a match. A strong match rewrites the row's
 * person_unid, while a miss or weak match adds the row to the pool through ModifyPersonPool, so
 * later rows can match earlier ones. The pool is deleted at the end, and mallId and countDate come
 * from job parameters, which is why the bean is step scoped.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.exception.ParameterExceptin;
import com.ralsatra.keliu.model.BodyFeature;
import com.ralsatra.keliu.model.Data;
import com.ralsatra.keliu.model.FaceFeature;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.vo.websocket.Result;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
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

@Component
@StepScope
public class CustomReCalTasklet implements Tasklet {

    private final Logger logger = LoggerFactory.getLogger(CustomReCalTasklet.class);
    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;
    @Autowired(required = false)
    private AlgApiClient algApiClientFeature;

    @Autowired
    private ObjectMapper objectMapper;
    @Resource
    private Storage featureStorage;

    @Value("${spring.application.customname}")
    private String applicationName;

    /**
     * Match-score threshold above which a row takes the matched person's id; the comparison is a
     * strict greater-than.
     */
    @Value("${match.score.custom}")
    private Integer matchScoreCustom;

    /**
     * Minimum face_score, 1.5 by default, that a matched row needs for its features to also be
     * added to the matched person in the pool.
     */
    @Value("${match.score.camera:1.5}")
    private Float matchScoreCamera;

    @Value("#{jobParameters[mallId]}")
    private Long mallId;
    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    /**
     * Selects rows of the day and mall with direction 1, person_type other than 1 and age above
     * -1; ascending counttime makes earlier appearances enter the pool first.
     */
    private String SQL_SELECT = "select id,face_pic,person_unid," +
            "channel_serialnum,mall_id,face_score,face_feature_type from d_face_recognition where " +
            "direction =1 and person_type !=1 and age >-1 " +
            "and countdate = ? and mall_id = ? ORDER BY counttime ASC";

    /**
     * Writes back only the person id of one row, keyed by its primary id.
     */
    private String SQL_UPDATE = "update d_face_recognition set person_unid = ? where id = ?";

    /**
     * 进场、非员工的数据
     */
    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) {
        logger.warn("*********顾客重跑开始******");
        //创建顾客底库
        String poolName = this.getCustomPoolName(countDate);
        try {
            // Failures creating the pool are only printed, and the run continues regardless.
            CompletableFuture<JSONObject> resultFuture = algApiClientComparison.addPersonPool(poolName, 2, new ArrayList<>(), new HashMap<>());
            // Blocks up to 60 seconds for creation to finish; the returned JSON is not inspected.
            resultFuture.get(60, TimeUnit.SECONDS);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DeploymentException e) {
            e.printStackTrace();
        } catch (ParameterExceptin parameterExceptin) {
            parameterExceptin.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        List<FaceRecognition> faceRecognitions = jdbcTemplate.query(SQL_SELECT, new Object[]{this.countDate, this.mallId}, new BeanPropertyRowMapper<>(FaceRecognition.class));

        long end = System.currentTimeMillis();
        logger.debug("***************matchPerson:" + (end - start));
        for (FaceRecognition faceRecognition : faceRecognitions) {
            String facePic = faceRecognition.getFacePic();
            Short faceFeatureType = faceRecognition.getFaceFeatureType();
            // Rows without a picture list cannot yield features and are skipped.
            if (null == facePic) {
                continue;
            }
            // For feature type 1, picture names have "face-0" replaced by "face-F" before lookup;
            // ModifyPersonPool applies the same rewrite, so both read the same storage keys.
            if (faceFeatureType != null && faceFeatureType == 1) {
                facePic = facePic.replace("face-0", "face-F");
            }
            List<FaceFeature> faceFeatures = getFaceFeatures(faceRecognition.getChannelSerialnum(), facePic);
            // Rows whose pictures produce no usable server feature are skipped and never enter the
            // pool.
            if (faceFeatures == null || faceFeatures.isEmpty()) {
                logger.warn("获取不到特征文件{}", facePic);
                continue;
            }
            Person person = new Person();
            // The probe carries the row's current unid; the reply decides whether it changes.
            person.setPersonId(faceRecognition.getPersonUnid());
            person.setFaceFeatures(faceFeatures);
            try {
                CompletableFuture<JSONObject> responseFuture = algApiClientComparison.matchPerson(2, person, poolName, Collections.emptyList(), new HashMap<>());
                // Waits up to 120 seconds for the match, then maps the JSON onto Result.
                JSONObject response = responseFuture.get(120, TimeUnit.SECONDS);
                Result result = objectMapper.readValue(response.toString(), Result.class);
                if (result == null) {
                    logger.warn("匹配结果为空");
                    continue;
                }
                Integer match = result.getMatch();
                Integer errCode = result.getErrCode();
                // No match together with errCode 4 skips the row without adding it to the pool,
                // unlike the other misses.
                if (match == 0 && errCode != null && errCode == 4) {
                    continue;
                }
                // Any other failure or non-match adds the row to the pool under its own unid, so
                // it becomes a candidate for later rows.
                if (result.getSuccess() == 0 || match == 0) {
                    ModifyPersonPool(faceRecognition, poolName);
                    logger.warn("匹配结果失败，往池子里加人{}", facePic);
                    continue;
                }
                List<com.ralsatra.keliu.vo.websocket.Person> matchPersons = result.getMatchPersons();
                if (matchPersons == null) {
                    logger.warn("匹配结果对应的人员为空，往池子里加人{}", facePic);
                    ModifyPersonPool(faceRecognition, poolName);
                    continue;
                }
                // Only the first returned person is used.
                com.ralsatra.keliu.vo.websocket.Person personWs = matchPersons.get(0);
                //匹配上了
                Double score = personWs.getScore();
                logger.info(">>>>)))))))))))))))))>>>>匹配分值为:" + score);
                //记录匹配图片的分数
                logger.error(facePic + "," + score);
                //分数大于阈值，需要更换unid
                if (score > matchScoreCustom) {
                    // Setting the unid on the in-memory row also makes the following
                    // ModifyPersonPool add features under the matched person's id rather than the
                    // old one.
                    faceRecognition.setPersonUnid(personWs.getPersonId());
                    //更换分组的unid
                    jdbcTemplate.update(SQL_UPDATE, new Object[]{faceRecognition.getPersonUnid(), faceRecognition.getId()});
                    logger.error("{}该条数据的分数是{},需要更改unid", facePic, score);
                    Float faceScore = faceRecognition.getFaceScore();
                    //自定义加人
                    if (faceScore == null || faceScore < matchScoreCamera) {
                        continue;
                    } else {
                        logger.info("追加优质识别结果-匹配得分:{},图片质量分:{}", score, faceScore);
                        ModifyPersonPool(faceRecognition, poolName);
                        continue;
                    }
                } else {
                    logger.warn("匹配结果对应的分数小于阈值，往池子里加人{}", facePic);
                    ModifyPersonPool(faceRecognition, poolName);
                    continue;
                }
            } catch (DeploymentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParameterExceptin parameterExceptin) {
                parameterExceptin.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
        // 删除底库
        try {
            // Deletion is issued without using its return value, and it runs even when creation or
            // some matches failed.
            algApiClientComparison.delPersonPool(1, poolName, Collections.emptyList(), new HashMap<>());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DeploymentException e) {
            e.printStackTrace();
        } catch (ParameterExceptin parameterExceptin) {
            parameterExceptin.printStackTrace();
        }
        logger.warn("*********顾客重跑结束******");
        // Always reports FINISHED, so the step does not repeat.
        return RepeatStatus.FINISHED;
    }

    /**
     * faceFeatures中添加特征信息
     *
     * @param channelSerialnum
     * @param frrFacePictureExt
     * @return
     */
    private List<FaceFeature> getFaceFeatures(String channelSerialnum, String frrFacePictureExt) {
        // 当前人脸所有特征
        List<FaceFeature> faceFeatures = new ArrayList<>();
        // The picture list is comma separated, and each name is looked up under channelSerialnum +
        // "/" + name: channel "c1" with "a,b" reads "c1/a" and "c1/b". The result is an empty
        // list, never null, when nothing qualifies.
        String[] facePicArr = frrFacePictureExt.split(",");
        // 对当前一个人的所有人脸遍历
        for (int i = 0; i < facePicArr.length; i++) {
            String picStr = facePicArr[i];
            String json = (String) featureStorage.getItem(channelSerialnum + "/" + picStr);
            Feature feature = json2Feature(json);
            // Missing or unparsable JSON skips just that picture.
            if (feature == null) {
                continue;
            }
            String type = feature.getType();
            Integer face_type = feature.getFace_type();
            // A "face" feature whose face_type is set and not 1 is dropped; other types, or a
            // missing face_type, pass.
            if (type != null && type.equals("face") && face_type != null && face_type != 1) {
                logger.info("{}--质量不好的照片跳过提取特征", picStr);
                continue;
            }
            // 人脸特征集合
            List<Data> datas = feature.getDatas();
            if (datas != null) {
                Data data = null;
                // Takes the first data entry of type "server"; later entries are ignored, and a
                // feature without one contributes nothing.
                for (int j = 0; j < datas.size(); j++) {
                    Data data1 = datas.get(j);
                    if ("server".equals(data1.getType())) {
                        data = data1;
                        break;
                    }
                }
                // 服务端人脸特征
                if (data != null && !"camera".equals(data.getType())) {
                    FaceFeature faceFeature = new FaceFeature();
                    // fid is the picture name, so each pool feature maps back to its picture.
                    faceFeature.setFid(picStr);
                    faceFeature.setFeature(data.getData());
                    faceFeatures.add(faceFeature);
                }
            }
        }
        return faceFeatures;
    }

    /**
     * Returns null for null input or when Jackson fails to parse, printing the error; callers
     * treat both cases as a missing feature.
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

    private String getCustomName() {
        // Builds a pool name unique to each call from applicationName and a random UUID; unlike
        // getCustomPoolName, the result cannot be rebuilt later.
        return this.applicationName + "_customPool_" + UUID.randomUUID().toString();
    }

    private String getCustomPoolName(Date date) {
        // queryForObject throws when the mall has no row, and since this runs outside any try in
        // execute, the step fails before the pool is created.
        String unid = jdbcTemplate.queryForObject("select unid from b_mall where id = ?", String.class, new Object[]{mallId});
        // The name is applicationName, "_customPool_", the date in DateUtil.FORMAT_SHORT and "_",
        // followed by the mall unid, or by the numeric mall id when unid is null.
        String poolName = applicationName + "_customPool_" + DateUtil.format(DateUtil.FORMAT_SHORT, date) + "_";
        if (unid != null) {
            poolName = poolName + unid;
        } else {
            poolName = poolName + mallId;
        }
        return poolName;
    }

    /**
     * Adds one person to the pool: the row's current unid, features rebuilt from storage and an
     * empty body-feature list. Features are read again rather than reused from execute, any
     * exception is printed and swallowed, and the call's return value is not used.
     */
    private void ModifyPersonPool(FaceRecognition item, String poolName) {
        long ss = System.currentTimeMillis();
        List<Person> peoples = new ArrayList<>();
        String facePic = item.getFacePic();
        if (item.getFaceFeatureType() != null && item.getFaceFeatureType() == 1) {
            facePic = facePic.replace("face-0", "face-F");
        }
        Person person = new Person();
        //添加人脸对应的特征集合
        List<FaceFeature> faceFeatures = this.getFaceFeatures(item.getChannelSerialnum(), facePic);
        // After a strong match this is already the matched person's id, set in execute.
        person.setPersonId(item.getPersonUnid());
        person.setFaceFeatures(faceFeatures);
        List<BodyFeature> bodyFeatures = new ArrayList<>();
        person.setBodyFeatures(bodyFeatures);
        peoples.add(person);
        try {
            this.algApiClientComparison.modifyPersonPool(poolName, 2, 2, peoples, new HashMap<>());
        } catch (Exception e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        logger.warn("ModifyPersonPool:" + (end - ss));
    }

}
