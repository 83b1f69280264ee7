/*
 * Rebuilds the customer feature pool of one mall for one count date through the algorithm service
 * client. It checks its settings and job parameters, reads that mall's face recognition rows for
 * the date, creates a pool named from the application name, the date and the mall's unid, then
 * adds customers one at a time. For each row the comma-separated picture names are looked up as
 * feature JSON files in featureStorage under the row's channel serial number, parsed with Jackson,
 * and the first usable feature of each file is attached to a Person sent with modifyPersonPool.
 * Rows with no usable feature are skipped.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.model.BodyFeature;
import com.ralsatra.keliu.model.Data;
import com.ralsatra.keliu.model.FaceFeature;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.model.Mall;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

import java.util.Base64;

@Component
@StepScope
public class CustomPoolReCalTasklet implements Tasklet {

    private final Logger logger = LoggerFactory.getLogger(OssFileDownLoadTasklet.class);

    @Autowired
    protected JdbcTemplate jdbcTemplate;
    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;
    @Autowired
    private ObjectMapper objectMapper;

    @Resource
    private Storage featureStorage;
    @Resource
    private Storage imageStorage;
    @Value("${ws.featureUrl:}")
    private String url;
    @Value("${spring.application.customname}")
    private String applicationName;

    @Value("${vion.history.customer.match.days:1}")
    private Integer matchDays;

    @Value("#{jobParameters[mallId]}")
    private Long mallId;
    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    Base64.Encoder base64Encoder = Base64.getEncoder();


    private String SQL_SELECT_MALL = "select id,unid from b_mall";
    /**
     * Only rows with face_score above 1.5 and person_type 0 for the given mall and date take part
     * in the rebuild.
     */
    private String SQL_SELECT_FRR = "select id,mall_id,face_pic,person_unid,channel_serialnum,face_score,face_feature_type from d_face_recognition where mall_id=? and countdate = ? and face_score > 1.5 and  person_type = 0";

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        logger.error("*********顾客特征库重建开始******");
        // Each missing setting or parameter logs the reason and ends the step as FINISHED rather
        // than throwing, so the job does not fail on them.
        if (url==null){
            logger.error("websocket url未设置，退出特征库重建程序。");
            return RepeatStatus.FINISHED;
        }
        if (applicationName==null){
            logger.error("applicationName 未设置，跳过处理。");
            return RepeatStatus.FINISHED;
        }
        if (mallId==null){
            logger.error("mallId 为空，退出特征库重建程序。");
            return RepeatStatus.FINISHED;
        }
        if (countDate==null){
            logger.error("countDate 为空，退出特征库重建程序。");
            return RepeatStatus.FINISHED;
        }
        if (matchDays==null) {
            logger.error("matchDays 未设置，退出特征库重建程序。");
            return RepeatStatus.FINISHED;
        }
        jdbcTemplate.query(SQL_SELECT_MALL, new BeanPropertyRowMapper<>(Mall.class));
        List<FaceRecognition> faceRecognitions = jdbcTemplate.query(SQL_SELECT_FRR, new Object[]{mallId, countDate}, new BeanPropertyRowMapper<>(FaceRecognition.class));
        //顾客池名称
        String poolName = this.getCustomPoolName(countDate);

        long poolTimeStart = System.currentTimeMillis();
        Date date1 = new Date();
        logger.error("开始创建特征库:"+poolName+"开始时间："+ DateUtil.format(DateUtil.FORMAT_FULL,date1));
        // The pool is created empty and the step blocks up to 120 seconds for the reply; a timeout
        // throws out of execute and fails the step before any customer is added.
        CompletableFuture<JSONObject> jsonObjectCompletableFuture = algApiClientComparison.addPersonPool(poolName, 2, new ArrayList<Person>(), new HashMap<>());
        JSONObject responseObject = jsonObjectCompletableFuture.get(120, TimeUnit.SECONDS);
        logger.warn("新建顾客池{}", responseObject.toString());
        // Counts persons actually sent to the pool, so rows skipped for a missing picture or
        // feature are not included.
        int count = 0;
            for (FaceRecognition faceRecognition :faceRecognitions) {

                // A new list per row means each modifyPersonPool call carries exactly one person.
                List<Person> personPools = new ArrayList<>();
                Person personPool = new Person();
                personPool.setPersonId(faceRecognition.getPersonUnid());
                List<FaceFeature> faceFeatures = new ArrayList<>();
                List<BodyFeature> bodyFeatures = new ArrayList<>();
                Short faceFeatureType = faceRecognition.getFaceFeatureType();
                String facePic = faceRecognition.getFacePic();
                if (facePic == null) {
                    logger.warn("faceFeature为空异常跳过,id为:{}", faceRecognition.getId());
                    continue;
                }
                // For rows whose faceFeatureType is 1 the stored picture names are rewritten
                // before lookup, so the "face-F" variant of each file is read.
                if (faceFeatureType != null && faceFeatureType == 1) {
                    //类型为1时替换"face-0"为"face-F"
                    facePic = facePic.replace("face-0", "face-F");
                }
                // face_pic may hold several picture names separated by commas; each one is looked
                // up separately and may add one feature.
                String[] split = facePic.split(",");
                for (int i=0;i<split.length;i++) {
                    String picName=split[i];
                    String json = (String) featureStorage.getItem(faceRecognition.getChannelSerialnum() + "/" + picName);
                    if (json == null) {
                        logger.warn("获取不到特征文件{}", facePic);
                    } else {
                        //json转换成对象
                        Feature feature = json2Feature(json);
                        if (feature != null) {
                            List<Data> datas = feature.getDatas();

                            Integer face_type = feature.getFace_type();
                            // Only files whose face_type is absent or 1 and that carry at least
                            // one data entry are used.
                            if ((face_type == null || face_type == 1) && datas != null && datas.size() > 0) {
                                for (Data data : datas) {
                                    // Entries of type "camera" are passed over; the break below
                                    // keeps only the first other entry of each file.
                                    if (data.getType().equals("camera")) {
                                        continue;
                                    }
                                    //组装实体对象
                                    FaceFeature faceFeature = new FaceFeature();
                                    BodyFeature bodyFeature = new BodyFeature();
                                    // Picture names containing "face" fill the face feature and
                                    // others the body feature, yet both lists get an object each
                                    // time, so one of each pair has no feature set.
                                    if (picName.contains("face")){
                                        faceFeature.setFeature(data.getData());
                                        faceFeature.setFid(picName + ".feature");
                                    }else{
                                        bodyFeature.setFeature(data.getData());
                                        bodyFeature.setBid(picName + ".feature");
                                    }
                                    faceFeatures.add(faceFeature);
                                    bodyFeatures.add(bodyFeature);
                                    break;
                                }
                            }

                        }
                    }
                }
                // Because both lists grow together, a row whose pictures gave only body features
                // still passes this check.
                if (faceFeatures == null || faceFeatures.size() <=0) {
                    continue;
                }
                personPool.setFaceFeatures(faceFeatures);
                personPool.setBodyFeatures(bodyFeatures);
                personPools.add(personPool);
                count++;
                logger.error("往顾客池{}添加设备序列号为{}图片名为{}的顾客", poolName,faceRecognition.getChannelSerialnum(),facePic);
                // Each customer is sent in its own call, and its result is not used here.
                algApiClientComparison.modifyPersonPool(poolName, 2, 2, personPools, new HashMap<>());
            }
        logger.error("往顾客池{}添加人数{}", poolName, count);
        logger.error("结束创建特征库:"+poolName+"开始时间："+ DateUtil.format(DateUtil.FORMAT_FULL,date1)+"结束时间："+ DateUtil.format(DateUtil.FORMAT_FULL, new Date())+"毫秒数："+(System.currentTimeMillis()-poolTimeStart));

        logger.error("*********顾客特征库重建结束******");
        System.out.println("*********顾客特征库重建结束******");

        return RepeatStatus.FINISHED;
    }

    /**
     * Returns null when Jackson cannot parse the text, including the null case, which the caller
     * treats like a missing file.
     */
    private Feature json2Feature(String json) {
        if (json == null) {
            logger.warn(json);
        }
        Feature feature = null;
        try {
            feature = objectMapper.readValue(json, Feature.class);
        } catch (Exception e) {
            logger.warn("特征文件解析失败", e);
        }
        return feature;
    }

    /*
    读取文本文件内容，每行前加系统换行符后拼接返回
     */
    public static String txt2String(File file) {
        // Every line, including the first, is preceded by the system line separator, so a
        // non-empty result starts with a separator; on a read error the text read so far is
        // returned.
        StringBuilder result = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String s = null;
            while ((s = br.readLine()) != null) {
                result.append(System.lineSeparator() + s);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * With applicationName "app" and mall unid "u1" the name is "app_customPool_" plus the date
     * formatted with DateUtil.FORMAT_SHORT, then "_u1".
     */
    private String getCustomPoolName(Date date) {

        // JdbcTemplate.queryForObject throws when no b_mall row has this id, so the mallId
        // fallback below applies only when the row exists but its unid is null.
        String unid = jdbcTemplate.queryForObject("select unid from b_mall where id = ?",String.class,new Object[]{mallId});
        String poolName = applicationName + "_customPool_"+ DateUtil.format(DateUtil.FORMAT_SHORT,date)+"_";
        if(unid!=null){
            poolName+=unid;
        }else{
            poolName+= mallId;
        }
        return poolName;
    }

}
