/*
 * Re-runs face matching for one mall and one day as a Spring Batch step. It creates a staff pool
 * and a per-day customer pool on the algorithm service and loads every staff photo's feature into
 * the staff pool. It then walks the day's captures in capture-time order. Each capture is matched
 * against staff first, and otherwise against customers, updating d_face_recognition rows as it
 * goes. Customer captures that match weakly or fail to match are added to the customer pool, so
 * earlier captures set the identities that later captures can match. Both pools are deleted in a
 * finally block once they have been created.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.dao.StaffDao;
import com.ralsatra.keliu.dao.StaffFaceDao;
import com.ralsatra.keliu.exception.ParameterExceptin;
import com.ralsatra.keliu.model.BodyFeature;
import com.ralsatra.keliu.model.Data;
import com.ralsatra.keliu.model.FaceFeature;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.model.Staff;
import com.ralsatra.keliu.model.StaffFace;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.vo.websocket.Result;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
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
public class FaceRecognitionReCalTasklet implements Tasklet {
    private final Logger logger = LoggerFactory.getLogger(FaceRecognitionReCalTasklet.class);
    /**
     * Every pool operation in this class goes through this client: creating, filling, matching and
     * deleting pools.
     */
    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;

    @Autowired(required = false)
    private AlgApiClient algApiClientFeature;

    /**
     * Parses algorithm responses into Result and stored feature JSON into Feature.
     */
    @Autowired
    private ObjectMapper objectMapper;

    //用来获取人脸特征
    @Resource
    private Storage featureStorage;
    /**
     * Staff features are read from here by the key in StaffFace.getFeature, while capture features
     * come from featureStorage under "channel/picture" keys.
     */
    @Resource
    private Storage simpleStringStorage;

    /**
     * Prefix of the staff pool name built in getStaffPoolName; customName below plays the same
     * role for the customer pool.
     */
    @Value("${spring.application.staffname}")
    private String staffName;

    @Value("${spring.application.customname}")
    private String customName;

    //人脸匹配分数阈值
    @Value("${match.score.staff}")
    private Integer matchScoreStaff;
    /**
     * Customer matches must score strictly above this value; the staff threshold above is compared
     * the same way.
     */
    @Value("${match.score.custom}")
    private Integer matchScoreCustom;
//    图片质量分
    @Value("${match.score.camera:1.5}")
    private Float matchScoreCamera;

    /** 商场ID **/
    @Value("#{jobParameters[mallId]}")
    private Long mallId;

    // 日期
    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    /**
     * Supply the mall's staff and their photos, used only by modifyStaffPool.
     */
    @Resource
    private StaffDao staffDao;

    @Resource
    private StaffFaceDao staffFaceDao;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * Used by both pool-name methods. queryForObject throws when no mall row exists, so their
     * fallback to mallId only applies when the unid column itself is null.
     */
    private String SQL_SELECT_MALL = "select unid from b_mall where id = ?";

    /**
     * Rows with age -1 are excluded, and ordering by counttime lets the customer pool grow in the
     * order people were seen.
     */
    private String SQL_SELECT_FACERECOGNITION = "select id,face_pic,person_unid,channel_serialnum,mall_id,face_score,face_feature_type,person_type,age,direction from d_face_recognition where age >-1 and countdate = ? and mall_id = ? ORDER BY counttime ASC";

    /**
     * Staff matches overwrite both person_type and person_unid, while SQL_UPDATE_CUSTOM below
     * changes only the unid and leaves person_type as stored.
     */
    private String SQL_UPDATE_STAFF = "update d_face_recognition set person_type = ?,person_unid = ? where id = ?";

    private String SQL_UPDATE_CUSTOM = "update d_face_recognition set person_unid = ? where id = ?";

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        //获取店员池和顾客池名称
        String staffpoolName = getStaffPoolName();
        // The customer pool name carries the date, so each day is matched against its own pool;
        // the staff pool name has no date.
        String custompoolName = getCustomPoolName(countDate);
        //新建店员与顾客的人脸库
        createStaffPool(staffpoolName);
        // Both pools are created before the try block, so if either creation call throws, the
        // finally deletions do not run.
        createCustomPool(custompoolName);
        try {
        //保存店员的信息到店员池，用来匹配顾客是不是店员
        modifyStaffPool(staffpoolName);
        // 查找出该商场该日期的facerecognition数据
        List<FaceRecognition> faceRecognitions = jdbcTemplate.query(SQL_SELECT_FACERECOGNITION, new Object[]{countDate, mallId}, new BeanPropertyRowMapper(FaceRecognition.class));
        // Returning null is treated by Spring Batch as FINISHED; the finally block still deletes
        // both pools.
        if (faceRecognitions == null || faceRecognitions.isEmpty()) {
            logger.warn("该商场{}该天{}人脸抓拍为空", mallId, countDate);
            return null;
        }
        // Holds distinct person unids of counted customers, so repeat captures of one matched
        // person count once.
        Set<String> set = new HashSet<>(); //用来存放有效顾客人数
        for (FaceRecognition faceRecognition : faceRecognitions) {
            //取出该条faceRecognition数据的face_Pic，找到对应的人脸特征
            String facePic = faceRecognition.getFacePic();
            Short faceFeatureType = faceRecognition.getFaceFeatureType();
            if (facePic == null) {
                continue;
            }
            // For feature type 1, every "face-0" in the picture name becomes "face-F", e.g.
            // abc_face-0.jpg is looked up as abc_face-F.jpg.
            if (faceFeatureType != null && faceFeatureType == 1) {
                facePic = facePic.replace("face-0", "face-F");
            }
            // facePic may hold several comma-separated pictures; an empty list means none had a
            // usable server feature.
            List<FaceFeature> faceFeatures = getFaceFeatures(faceRecognition.getChannelSerialnum(), facePic);
            if (faceFeatures == null || faceFeatures.isEmpty()) {
                logger.warn("获取不到{}对应的人脸特征", facePic);
                continue;
            }
            // The capture's current unid is the person id, so if getMatchPerson adds it to the
            // customer pool it is stored under that unid.
            Person person = new Person();
            //personId填personunid
            person.setPersonId(faceRecognition.getPersonUnid());
            person.setFaceFeatures(faceFeatures);
            //先进行店员比对
            com.ralsatra.keliu.vo.websocket.Person staffPerson = getMatchPerson(staffpoolName, person, faceRecognition, true);
            // No staff match becomes -1, so it only passes the threshold if matchScoreStaff is
            // below -1.
            Double staffscore = staffPerson == null ? -1 : staffPerson.getScore().doubleValue();
            logger.info("{}进行店员匹配，分数为{}", facePic, staffscore);
            //店员数据
            if (staffscore > matchScoreStaff) {
                //属于店员，更新信息
                faceRecognition.setPersonUnid(staffPerson.getPersonId());
                faceRecognition.setPersonType((short) 1);
                // Staff captures are written back and skipped, so they never enter the customer
                // pool or the customer count.
                jdbcTemplate.update(SQL_UPDATE_STAFF, new Object[]{faceRecognition.getPersonType(), faceRecognition.getPersonUnid(), faceRecognition.getId()});
                logger.error("{}匹配结果为店员，匹配分数为{},更新该条数据", facePic, staffscore);
                continue;
            }
            //客户数据
            com.ralsatra.keliu.vo.websocket.Person custompPerson = getMatchPerson(custompoolName, person, faceRecognition, false);
            // A null result has usually already added this capture to the customer pool inside
            // getMatchPerson, except for a null Result or error code 4. The capture is counted
            // only if it is not staff, has direction 1 and an age above -1.
            if (custompPerson == null) {
                if (faceRecognition.getPersonType().intValue() != 1 && faceRecognition.getDirection().intValue() == 1 && faceRecognition.getAge().intValue() > -1) {
                    set.add(faceRecognition.getPersonUnid());
                }
                continue;
            }
            Double score = custompPerson.getScore();
            logger.info("{}进行顾客匹配，分数为{}", facePic, score);
            // Example: with threshold 80, a score of 85 replaces the unid with the matched
            // person's and updates the row, while a score of exactly 80 goes to the else branch
            // and is added as a new person.
            if (score > matchScoreCustom) {
                //顾客
                faceRecognition.setPersonUnid(custompPerson.getPersonId());
                jdbcTemplate.update(SQL_UPDATE_CUSTOM, new Object[]{faceRecognition.getPersonUnid(), faceRecognition.getId()});
                logger.error("{}该条数据的分数是{},需要更改unid", facePic, score);
                Float faceScore = faceRecognition.getFaceScore();
                // Only captures with face quality at least matchScoreCamera (default 1.5) are
                // added. They go in under the matched person id just set, which adds features to
                // that existing identity.
                if (faceScore != null && faceScore >= matchScoreCamera) {
                    //人脸图片质量不低于阈值，要维护人脸库
                    logger.warn("追加优质识别结果-匹配得分:{},图片质量分:{}", score, faceScore);
                    modifyPersonPool(faceRecognition, custompoolName);
                }
            } else {
                //新顾客,进行顾客库更新
                logger.warn("匹配结果对应的分数小于阈值，往池子里加人{}", facePic);
                // Weak matches are added under the capture's own unid, making it a new identity
                // later captures can match.
                modifyPersonPool(faceRecognition, custompoolName);
            }
            // Counting uses the unid after any match rewrite, so captures merged into one identity
            // share a single set entry.
            if (faceRecognition.getPersonType().intValue() != 1 && faceRecognition.getDirection().intValue() == 1 && faceRecognition.getAge().intValue() > -1) {
                set.add(faceRecognition.getPersonUnid());
            }
        }
        //按年龄，方向统计有效顾客客流
        logger.info("有效顾客客流的人数为{}", set.size());
        return null;
        } finally {
            // 将对应日期的 人脸库删除
            try {
                // The nested try/finally deletes the customer pool even if deleting the staff pool
                // throws. An exception thrown here replaces any exception from the loop.
                delStaffPool(staffpoolName);
            } finally {
                delCustomPool(custompoolName);
            }
        }
    }

    /**
     * 得到匹配的人员对象
     */
    private com.ralsatra.keliu.vo.websocket.Person getMatchPerson(String poolName, Person person, FaceRecognition faceRecognition,boolean isStaff) throws InterruptedException, java.util.concurrent.ExecutionException, TimeoutException, IOException, ParameterExceptin, DeploymentException {
        // Sends the person to the named pool and waits up to 120 seconds; a timeout or failure
        // propagates out of execute and fails the step.
        CompletableFuture<JSONObject> completableFuture = algApiClientComparison.matchPerson(2, person, poolName, Collections.emptyList(), new HashMap<>());
        JSONObject jsonObject = completableFuture.get(120, TimeUnit.SECONDS);
        // The JSONObject is serialized back to text so Jackson can bind it to Result.
        Result result = objectMapper.readValue(jsonObject.toString(), Result.class);
        if (result == null) {
            logger.warn("匹配结果为空");
            return null;
        }
        Integer match = result.getMatch();
        Integer errCode = result.getErrCode();
        // A zero match with error code 4 returns null without adding the capture to any pool,
        // unlike the other failure paths below.
        if (match == 0 && errCode != null) {
            if(errCode == 4){
                return null;
            }
        }
        // On failure only customer matching adds the capture to the pool; the staff pool is never
        // changed here.
        if (result.getSuccess() == 0 || match == 0) {
            //匹配失败
            //往池子添加人脸信息
            if(!isStaff){
                logger.warn("匹配结果失败，往池子里加人{}", faceRecognition.getFacePic());
                modifyPersonPool(faceRecognition, poolName);
            }
            return null;
        }
        List<com.ralsatra.keliu.vo.websocket.Person> matchPersons = result.getMatchPersons();
        if (matchPersons == null) {
            if(!isStaff){
                //往池子里添加人脸特征
                logger.warn("匹配结果对应的人员为空，往池子里加人{}", faceRecognition.getFacePic());
                modifyPersonPool(faceRecognition, poolName);
            }
            return null;
        }
        // The first listed person is taken as the match, and the caller compares its score with
        // the threshold.
        return matchPersons.get(0);
    }


    /**
     * 获取人脸稠密特征
     *
     * @param channelSerialnum 相机
     * @param facePic          人脸抓拍图片地址
     * @return
     */
    private List<FaceFeature> getFaceFeatures(String channelSerialnum, String facePic) {
        // Each comma-separated picture is read from featureStorage under "channel/picture", e.g.
        // channel C1 and picture p.jpg give key C1/p.jpg. Pictures without a parsable feature, a
        // face_type other than 1 or a server data entry are skipped. The result may be empty but
        // is never null.
        List<FaceFeature> faceFeatures = new ArrayList<>();
        String[] facePicArr = facePic.split(",");
        for (int i = 0; i < facePicArr.length; i++) {
            String picStr = facePicArr[i];
            String json = (String) featureStorage.getItem(channelSerialnum + "/" + picStr);
            Feature feature = json2Feature(json);
            if (feature == null) {
                logger.warn("{}文件的特征获取不到", picStr);
                continue;
            }
            Integer faceType = feature.getFace_type();
            // A missing face_type is accepted; only a non-null value other than 1 is skipped.
            if (faceType != null && faceType.intValue() != 1) {
                // 非1为无效人脸，不处理
                logger.warn("{}文件的特征文件的faceType为0或者-1，不处理", picStr);
                continue;
            }
            List<Data> datas = feature.getDatas();
            // A feature with no datas list adds nothing for that picture.
            if(datas!=null){
                Data data = null;
                // The first entry of type "server" is used and any later entries are ignored.
                for (int j = 0; j < datas.size(); j++) {
                    Data data1 = datas.get(j);
                    if("server".equals(data1.getType())){
                        data = data1;
                        break;
                    }
                }
                if (data == null || "camera".equals(data.getType())) {
                    logger.warn("相机传来的特征{}，不处理", picStr);
                    continue;
                }
                FaceFeature faceFeature = new FaceFeature();
                // The picture name, after any face-F rewrite, identifies the feature in the pool.
                faceFeature.setFid(picStr);
                faceFeature.setFeature(data.getData());
                faceFeatures.add(faceFeature);
            }
        }
        return faceFeatures;
    }

    /**
     * （不在算法维护的人脸库里）往人脸库里添加人员
     *
     * @param faceRecognition 人脸信息
     * @param poolName        人脸库名称
     */
    private void modifyPersonPool(FaceRecognition faceRecognition, String poolName) {
        // Adds one capture to a pool as a single person, with no body features and whatever face
        // features can still be read for it.
        List<Person> peoples = new ArrayList<>();
        String facePic = faceRecognition.getFacePic();
        Short faceFeatureType = faceRecognition.getFaceFeatureType();
        // Repeats the rewrite done in execute, because the stored facePic still holds the original
        // names.
        if (faceFeatureType != null && faceFeatureType == 1) {
            facePic = facePic.replace("face-0", "face-F");
        }
        Person person = new Person();
        List<FaceFeature> faceFeatures = getFaceFeatures(faceRecognition.getChannelSerialnum(), facePic);
        // The unid at call time is used, which after a strong customer match is the matched
        // person's id.
        person.setPersonId(faceRecognition.getPersonUnid());
        person.setFaceFeatures(faceFeatures);
        List<BodyFeature> bodyFeatures = new ArrayList<>();
        person.setBodyFeatures(bodyFeatures);
        peoples.add(person);
        try {
            // Any exception is caught and printed so a failed pool update does not stop the
            // capture loop; the call's result is not inspected.
            algApiClientComparison.modifyPersonPool(poolName, 2, 2, peoples, new HashMap<>());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 维护（存的）店员人脸库
     */
    private void modifyStaffPool(String staffPoolName) throws DeploymentException, IOException, ParameterExceptin {
        // Sends one modifyPersonPool request per staff member, holding one Person per photo, all
        // under the staff member's person unid.
        List<Staff> staffs = staffDao.selectByMallId(mallId);
        // An empty staff list is only logged, leaving the staff pool empty, so no capture can
        // match staff.
        if (staffs.isEmpty()) {
            logger.warn("mallId为{}的商场没有店员", mallId);
        }
        for (Staff staff : staffs) {
            List<Person> personPools = new ArrayList<>();
            List<StaffFace> staffFaces = staffFaceDao.selectByStaffId(staff.getId());
            if (staffFaces.isEmpty()) {
                logger.warn("staffId为{}的店员没有店员照片", staff.getId());
                continue;
            }
            for (StaffFace staffFace : staffFaces) {
                String facePic = staffFace.getFacePic();
                List<FaceFeature> faceFeatures = new ArrayList<>();
                List<BodyFeature> bodyFeatures = new ArrayList<>();
                Feature feature = new Feature();
                String json = "";
                Person personPool = new Person();
                personPool.setPersonId(staff.getPersonUnid());
                //没有识别ID或已有特征地址时，使用simpleStringStorage获取特征，否则按图片路径从featureStorage获取
                if (staffFace.getRecognitionId() == null) {
                    json = (String) simpleStringStorage.getItem(staffFace.getFeature());
                } else {
                    if (staffFace.getFeature() != null && !staffFace.getFeature().isEmpty()) {
                        json = (String) simpleStringStorage.getItem(staffFace.getFeature());
                    } else {
                        String[] splitFacePic = splitFacePic(staffFace);
                        json = (String) featureStorage.getItem(splitFacePic[1] + "/" + splitFacePic[2]);
                    }
                }
                // An empty or missing feature is only logged here; json2Feature then returns null
                // and the photo is skipped below.
                if (json == null || json.length() <= 0) {
                    logger.warn("获取不到{}的特征文件", facePic);
                }
                feature = json2Feature(json);
                if(feature == null){
                    logger.warn("{}特征文件异常",facePic);
                    continue;
                }
                List<Data> datas = feature.getDatas();

                // Only the first non-camera data entry is used, because each path ends with break.
                if (datas != null && datas.size() > 0) {
                    for (Data data : datas) {
                        if (data.getType().equals("camera")) {
                            continue;
                        } else {
                            FaceFeature faceFeature = new FaceFeature();
                            BodyFeature bodyFeature = new BodyFeature();
                            // Paths containing "face", or any path without a recognition id,
                            // become face features. Other paths become body features, and that
                            // person's face list stays empty. Both kinds are identified as facePic
                            // plus ".feature".
                            if (facePic.contains("face")) {
                                faceFeature.setFeature(data.getData());
                                faceFeature.setFid(facePic + ".feature");
                            } else {
                                if (staffFace.getRecognitionId() == null) {
                                    faceFeature.setFeature(data.getData());
                                    faceFeature.setFid(facePic + ".feature");
                                } else {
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
                }
                // The person is added even when both feature lists are empty, for example when
                // every data entry was "camera".
                personPool.setFaceFeatures(faceFeatures);
                personPool.setBodyFeatures(bodyFeatures);
                personPools.add(personPool);
            }
            logger.error("往店员池{}staffId为{}的店员{}条特征", staffPoolName, staff.getId(), personPools.size());
            // Each staff member is sent in its own call, and the returned result is not awaited.
            algApiClientComparison.modifyPersonPool(staffPoolName, 2, 2, personPools, new HashMap<>());
        }

    }

    /**
     * 将人脸特征文件转化为对象
     *
     * @param json
     * @return
     */
    private Feature json2Feature(String json) {
        // Null input is only logged; the parse below then throws, and the catch returns null.
        if (json == null) {
            logger.warn(json);
        }
        Feature feature = null;
        // Any parse failure is logged and gives null, so callers must check for null.
        try {
            feature = objectMapper.readValue(json, Feature.class);
        } catch (Exception e) {
            logger.warn("特征文件解析失败", e);
        }
        return feature;
    }

    /**
     * 创建店员人脸库
     *
     * @param staffPoolName
     */
    private void createStaffPool(String staffPoolName) throws InterruptedException, java.util.concurrent.ExecutionException, TimeoutException, DeploymentException, IOException, ParameterExceptin {
        // Creates an empty pool and waits up to 120 seconds; the response is only logged, not
        // checked, so execute continues whatever it says.
        CompletableFuture<JSONObject> jsonObjectCompletableFuture = algApiClientComparison.addPersonPool(staffPoolName, 2, new ArrayList<>(), new HashMap<>());
        JSONObject responseObject = jsonObjectCompletableFuture.get(120, TimeUnit.SECONDS);
        logger.warn("新建店员池{}，结果为{}", staffPoolName, responseObject.toString());
    }

    /**
     * 创建顾客池
     *
     * @param customPoolName
     */
    private void createCustomPool(String customPoolName) throws InterruptedException, java.util.concurrent.ExecutionException, TimeoutException, DeploymentException, IOException, ParameterExceptin {
        // Same request and wait as createStaffPool, for the dated customer pool.
        CompletableFuture<JSONObject> jsonObjectCompletableFuture = algApiClientComparison.addPersonPool(customPoolName, 2, new ArrayList<>(), new HashMap<>());
        JSONObject responseObject = jsonObjectCompletableFuture.get(120, TimeUnit.SECONDS);
        logger.warn("新建顾客池{}，结果为{}", customPoolName, responseObject.toString());
    }

    /**
     * 删除店员池
     *
     * @param staffPoolName
     */
    private void delStaffPool(String staffPoolName) throws DeploymentException, IOException, ParameterExceptin, InterruptedException, java.util.concurrent.ExecutionException, TimeoutException {
        // Removes the whole named pool with an empty person list, waiting up to 120 seconds; a
        // timeout propagates to the finally block in execute.
        CompletableFuture<JSONObject> jsonObjectCompletableFuture = algApiClientComparison.delPersonPool(1, staffPoolName, Collections.emptyList(), new HashMap<>());
        JSONObject responseObject = jsonObjectCompletableFuture.get(120, TimeUnit.SECONDS);
        logger.warn("删除店员池{}，结果为{}", staffPoolName, responseObject.toString());
    }

    /**
     * 删除顾客池
     *
     * @param customPoolName
     */
    private void delCustomPool(String customPoolName) throws DeploymentException, IOException, ParameterExceptin, InterruptedException, java.util.concurrent.ExecutionException, TimeoutException {
        // Same deletion as delStaffPool, applied to the customer pool.
        CompletableFuture<JSONObject> jsonObjectCompletableFuture = algApiClientComparison.delPersonPool(1, customPoolName, Collections.emptyList(), new HashMap<>());
        JSONObject responseObject = jsonObjectCompletableFuture.get(120, TimeUnit.SECONDS);
        logger.warn("删除顾客池{}，结果为{}", customPoolName, responseObject.toString());
    }

    /**
     * 获取商场顾客池名
     *
     * @param date
     * @return
     */
    private String getCustomPoolName(Date date) {
        // Example: customName k and mall unid u1 give k_customPool_<date>_u1, with the date
        // written by DateUtil.FORMAT_SHORT.
        String unid = jdbcTemplate.queryForObject(SQL_SELECT_MALL, String.class, new Object[]{mallId});
        String poolName = this.customName + "_customPool_" + DateUtil.format(DateUtil.FORMAT_SHORT, date) + "_";
        // A null unid falls back to the numeric mall id, e.g. k_customPool_<date>_42 for mallId
        // 42.
        if (unid != null) {
            poolName += unid;
        } else {
            poolName += mallId;
        }
        logger.error("顾客池名称为{}", poolName);
        return poolName;
    }

    /**
     * 获取店员池名
     *
     * @return
     */
    private String getStaffPoolName() {
        // Example: staffName s and unid u1 give s_staffPool_u1. The name is the same on every day
        // for a mall, and the pool is created and deleted on each run.
        String unid = jdbcTemplate.queryForObject(SQL_SELECT_MALL, String.class, new Object[]{mallId});
        String poolName = this.staffName + "_staffPool_";
        if (unid != null) {
            poolName += unid;
        } else {
            poolName += mallId;
        }
        logger.error("店员池名称为{}", poolName);
        return poolName;
    }

    /**
     * 按"/"拆分出人脸图片地址对应的路径
     *
     * @param staffFace
     * @return
     */
    private String[] splitFacePic(StaffFace staffFace) {
        // Returns every "/" segment; modifyStaffPool uses only indexes 1 and 2.
        String facePic = staffFace.getFacePic();
        return facePic.split("/");
    }

}
