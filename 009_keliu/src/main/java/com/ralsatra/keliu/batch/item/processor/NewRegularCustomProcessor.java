/*
 * Sorts each face recognition into a new or returning customer by matching its face features
 * against per-day customer feature pools held by the comparison client. open and update load the
 * mall map and per-mall config into the step's ExecutionContext and bind that context to the
 * calling thread. process and getCustomPoolNames read it from there, so they rely on open having
 * run on the same thread. process builds one pool name per earlier day, matches the face, then
 * creates and fills any pools reported missing and matches again against them. It then keeps one
 * record per person per day and sets historyArrivalCount to that count, while close removes both
 * cached maps and the thread binding.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.dao.FaceRecognitionDao;
import com.ralsatra.keliu.model.BodyFeature;
import com.ralsatra.keliu.model.ConfigParam;
import com.ralsatra.keliu.model.Data;
import com.ralsatra.keliu.model.FaceFeature;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.FaceRecognitionRecord;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.model.Mall;
import com.ralsatra.keliu.service.ConfigParamService;
import com.ralsatra.keliu.service.CreateFeaturePoolService;
import com.ralsatra.keliu.service.OrgCacheService;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.util.ConfigUtil;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.vo.websocket.Person;
import com.ralsatra.keliu.vo.websocket.Result;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Resource;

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

@Component("newRegularCustomProcessor")
public class NewRegularCustomProcessor implements ItemProcessor<FaceRecognition, FaceRecognition>, ItemStream {

    private final Logger logger = LoggerFactory.getLogger(NewRegularCustomProcessor.class);

    @Value("${ws.url:}")
    private String url;

    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * Optional bean; when it is absent, process sets only the default status and count and skips
     * matching.
     */
    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;

    @Autowired
    private ObjectMapper objectMapper;

    @Resource
    private Storage featureStorage;

    /**
     * A match becomes an arrival record only when its score is strictly greater than this value;
     * an equal score does not count.
     */
    @Value("${match.score.custom}")
    private Integer matchScoreCustom;

    @Resource
    private OrgCacheService orgCacheService;

    @Resource
    private ConfigParamService configParamService;

    @Autowired
    private FaceRecognitionDao faceRecognitionDao;

    @Resource
    private CreateFeaturePoolService createFeaturePoolService;

    /**
     * Holds the ExecutionContext passed to open or update for the current thread; process,
     * getCustomPoolNames and close read it, so on a thread where open never ran they get null.
     */
    private ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

    @Override
    public FaceRecognition process(FaceRecognition faceRecognition) throws Exception {

        // A record without a mall id is returned as it came, with neither status nor
        // historyArrivalCount set.
        if (faceRecognition.getMallId() == null) {
            logger.debug("该条人脸数据的mallId为空，跳过新老顾客处理！");
            return faceRecognition;
        }
        ExecutionContext executionContext = executionContextThreadLocal.get();
        Map<Long, ConfigParam> configParamMap = (Map<Long, ConfigParam>) executionContext.get("configMap");
        ConfigParam configParam = ConfigUtil.getConfigParam(faceRecognition.getMallId(), configParamMap);
        // The same setting is both the switch ("0" means off) and the number of past days to
        // search, which getCustomPoolNames parses as an integer.
        String newOrRegular = configParam.getNewOrRegular();
        if ("0".equals(newOrRegular)) {
            logger.debug("商场id为{}的商场关闭新老顾客功能,跳过新老顾客处理", faceRecognition.getMallId());
            //若没有开启新老顾客功能，仍旧将status设置为1 ,先不处理新老顾客
            faceRecognition.setStatus((short) 1);
            faceRecognition.setHistoryArrivalCount((short) 0);
            return faceRecognition;
        }
        logger.debug("商场id为{}的商场开启新老顾客功能,value为{}",
                faceRecognition.getMallId(), configParam.getNewOrRegular());

        logger.debug("新老顾客处理开始！");
        // Defaults are set before the early returns below, so every later exit leaves status 1 and
        // count 0 unless matches are found.
        faceRecognition.setStatus((short) 1);
        faceRecognition.setHistoryArrivalCount((short) 0);
        if (this.algApiClientComparison == null) {
            faceRecognition.setHistoryArrivalCount((short) 0);
            logger.error("algApiClientComparison 为空跳过 NewRegularCustomProcessor");
            return faceRecognition;
        }
        Map<String, Mall> mallMap = (Map<String, Mall>) executionContext.get("mallMap");
        // Pool names are built before the try block, so a non-numeric newOrRegular throws
        // NumberFormatException out of process.
        List<String> customNames = this.getCustomPoolNames(faceRecognition);
        Mall mall = mallMap.get(faceRecognition.getMallId().toString());
        if (mall == null) {
            logger.error("mallId为空，跳过当前处理");
            return faceRecognition;
        }
        try {
            // matchPerson returns null when there is no feature name or no usable feature, and an
            // empty Result when the remote call or parsing fails.
            Result result = this.matchPerson(faceRecognition, customNames);
            logger.debug("新老顾客匹配返回结果：" + objectMapper.writeValueAsString(result));
            if (result == null) {
                logger.debug("无法获取到匹配结果 不再继续处理");
                return faceRecognition;
            }
            Integer match = result.getMatch();
            Integer errCode = result.getErrCode();
            // No match together with errCode 4 is taken to mean none of the requested pools exist,
            // so each one is created and filled from the stored recognitions of its date.
            if ((match == null || match == 0) && (errCode != null && errCode == 4)) {
                logger.info("新老顾客特征池都不存在返回结果:" + objectMapper.writeValueAsString(result));
                for (String customName : customNames) {
                    this.createCustomMallDayPool(customName, faceRecognition);
                }
            }
            // Matches from this first call are recorded before any missing pools are handled.
            this.packAgePerson(faceRecognition, result);
            List<Person> personPoolStatus = result.getPersonPoolStatus();
            // The list is reused to collect only the pools reported missing, so the second match
            // searches just those.
            customNames.clear();
            for (Person poolStatus : personPoolStatus) {
                Integer status = poolStatus.getStatus();
                String personPoolId = poolStatus.getPersonPoolId();
                // Status 1 marks a pool as missing: it is created, filled, and added to the list
                // for the second match.
                if (status == 1) {
                    logger.info("新老顾客匹配某一个特征池不存在返回结果:status:{},personPoolId:{}", status, personPoolId);
                    this.createCustomMallDayPool(personPoolId, faceRecognition);
                    customNames.add(personPoolId);
                }
            }
            if (customNames.size() > 0) {
                result = this.matchPerson(faceRecognition, customNames);
                // packAgePerson appends to the records already set, so matches from both calls end
                // up in one list.
                this.packAgePerson(faceRecognition, result);
                logger.info("新老顾客特征池都不存在返回结果(二次匹配):"
                        + objectMapper.writeValueAsString(result));
            }
            // Keeps the first record per "personUnid:yyyy-MM-dd" key; for example records (P1, day
            // A), (P1, day A), (P1, day B) leave two, giving historyArrivalCount 2.
            Set<String> onlySet = new HashSet<>();
            List<FaceRecognitionRecord> frrListNew = new ArrayList<>();
            List<FaceRecognitionRecord> frrList = faceRecognition.getFaceRecognitionRecords();
            if (frrList != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                for (FaceRecognitionRecord frr : frrList) {
                    Date countdate = frr.getCountdate();
                    String personUnid = frr.getPersonUnid();
                    String dateStr = sdf.format(countdate);
                    if (onlySet.add(personUnid + ":" + dateStr)) {
                        frrListNew.add(frr);
                    }
                }
            }
            // With no records, the list and the count stay as set earlier (count 0).
            if (frrListNew != null && frrListNew.size() > 0) {
                faceRecognition.setFaceRecognitionRecords(frrListNew);
                int frrSize = frrListNew.size();
                faceRecognition.setHistoryArrivalCount((short) frrSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return faceRecognition;
    }

    /**
     * Turns each match scoring above matchScoreCustom into a record linked to this recognition by
     * id and unid, dated by the pool the person was found in. New records go onto the existing
     * list, or onto a new one that is set on the recognition only once a match passes. For
     * example, a match in pool "app_customPool_yyyy-MM-dd_unid" yields countdate yyyy-MM-dd.
     */
    private void packAgePerson(FaceRecognition faceRecognition, Result result) {
        if (result != null) {
            List<FaceRecognitionRecord> faceRecognitionRecords = faceRecognition.getFaceRecognitionRecords();
            if (faceRecognitionRecords == null) {
                faceRecognitionRecords = new ArrayList<>();
            }
            List<com.ralsatra.keliu.vo.websocket.Person> matchPersons = result.getMatchPersons();
            if (matchPersons != null) {
                for (com.ralsatra.keliu.vo.websocket.Person matchPerson : matchPersons) {
                    Double score = matchPerson.getScore();
                    if (score != null && score > matchScoreCustom) {
                        FaceRecognitionRecord faceRecognitionRecord = new FaceRecognitionRecord();
                        String personId = matchPerson.getPersonId();
                        String personPoolId = matchPerson.getPersonPoolId();
                        //personPoolId形如：applicationName_customPool_yyyy-MM-dd_mallUnid
                        String[] personPoolSplits = personPoolId.split("_");
                        faceRecognitionRecord.setFaceRecognitionId(faceRecognition.getId());
                        faceRecognitionRecord.setFaceRecognitionUnid(faceRecognition.getUnid());
                        faceRecognitionRecord.setPersonUnid(personId);
                        Date date = new Date();
                        faceRecognitionRecord.setCreateTime(date);
                        faceRecognitionRecord.setModifyTime(date);
                        try {
                            // If the date does not parse, the record is still added, without a
                            // countdate.
                            faceRecognitionRecord.setCountdate(DateUtil.parse(DateUtil.FORMAT_SHORT, personPoolSplits[2]));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        faceRecognitionRecords.add(faceRecognitionRecord);
                        faceRecognition.setFaceRecognitionRecords(faceRecognitionRecords);
                    }
                }
            }
        }
    }


    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        // Binding the context here is what lets process find the cached maps on this thread.
        executionContextThreadLocal.set(executionContext);
        Map<String, Mall> mallMap = this.orgCacheService.getMallMap();
        executionContext.put("mallMap", mallMap);
        // Config is reloaded from the service, so later changes to a mall's newOrRegular take
        // effect at the next open or update.
        Map<Long, ConfigParam> configParamMap = this.configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        // Spring Batch calls update each time the step saves its state, so both maps are refreshed
        // at that point as well.
        executionContextThreadLocal.set(executionContext);
        Map<String, Mall> mallMap = this.orgCacheService.getMallMap();
        executionContext.put("mallMap", mallMap);
        Map<Long, ConfigParam> configParamMap = this.configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    @Override
    public void close() throws ItemStreamException {
        // Needs a context bound by open or update on this thread; otherwise this call yields null.
        ExecutionContext executionContext = executionContextThreadLocal.get();
        executionContext.remove("mallMap");
        executionContext.remove("configMap");
        executionContextThreadLocal.remove();
    }

    /**
     * Returns one pool name per day for the N days before the recognition's countdate, where N is
     * newOrRegular parsed as an integer. For example, N = 3 gives pools for countdate minus 1, 2
     * and 3 days, each named "applicationName_customPool_yyyy-MM-dd_mallUnid". A negative N gives
     * an empty list.
     */
    private List<String> getCustomPoolNames(FaceRecognition item) {
        ExecutionContext executionContext = executionContextThreadLocal.get();
        Map<Long, ConfigParam> configParamMap = (Map<Long, ConfigParam>) executionContext.get("configMap");
        ConfigParam configParam = ConfigUtil.getConfigParam(item.getMallId(), configParamMap);
        Integer matchDays = Integer.parseInt(configParam.getNewOrRegular());
        logger.debug("获取新老顾客特征池名称开始");
        Map<String, Mall> mallMap =  (Map<String, Mall>)executionContext.get("mallMap");
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= matchDays; i++) {
            String format = DateUtil.format(DateUtil.FORMAT_SHORT, DateUtil.addDays(item.getCountdate(), -i));
            Mall mall = mallMap.get(item.getMallId().toString());
            if( mall != null){
                names.add(applicationName + "_customPool_" + format + "_"+mall.getUnid());
            }else{
                names.add(applicationName + "_customPool_" + format + "_"+item.getMallId());
            }
        }
        logger.debug("获取特征池名称结束");
        return names;
    }


    /**
     * The recognition's faceFeature is a comma-separated list of feature file names, which
     * getFaceFeatures turns into vectors. One person carrying personUnid and those vectors is sent
     * to matchHistoryPerson for the given pools, and the reply is awaited for up to 120 seconds.
     * The JSON reply is then read into a Result.
     */
    private Result matchPerson(FaceRecognition item, List<String> customNames) {
        logger.debug("新老顾客匹配人员信息开始");
        String facePic = item.getFaceFeature();
        if (facePic == null) {
            return null;
        }
        List<FaceFeature> faceFeatures = getFaceFeatures(item.getChannelSerialnum(), facePic);
        if (faceFeatures != null && !faceFeatures.isEmpty()) {
            com.ralsatra.keliu.model.Person person = new com.ralsatra.keliu.model.Person();
            person.setPersonId(item.getPersonUnid());
            person.setFaceFeatures(faceFeatures);
            // The empty Result set here is what gets returned when the call, the wait or the
            // parsing fails.
            AtomicReference<Result> result = new AtomicReference<>(new Result());
            try {
                CompletableFuture<JSONObject> responseFuture = this.algApiClientComparison.matchHistoryPerson(2, person, customNames, new HashMap<>());
                JSONObject response = responseFuture.get(120, TimeUnit.SECONDS);
                Result resultNew = this.objectMapper.readValue(response.toString(), Result.class);
                result.set(resultNew);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logger.debug("新老顾客匹配人员信息结束");
            return result.get();
        }
        // Null means there were no usable features, so process stops without creating or matching
        // pools.
        return null;
    }

    /**
     * Returns null for null or unparsable JSON; parse errors are logged.
     */
    private Feature json2Feature(String json) {
        if (json == null) logger.warn(json);
        Feature feature = null;
        try {
            feature = objectMapper.readValue(json, Feature.class);
        } catch (Exception e) {
            logger.warn("特征文件解析失败", e);
        }
        return feature;
    }

    /**
     * Each name is read from storage under "channelSerialnum/name" and parsed, and only features
     * whose face_type is null or 1 are used. From those, the first data entry of type "server"
     * supplies the vector. Names that are missing from storage or fail to parse are skipped, so
     * the list may come back empty.
     */
    private List<FaceFeature> getFaceFeatures(String channelSerialnum, String frrFacePictureExt) {
        long ss = System.currentTimeMillis();
        List<FaceFeature> faceFeatures = new ArrayList<>();
        //读取facePicture的feature信息
        String[] facePicArr = frrFacePictureExt.split(",");
        for (int i = 0; i < facePicArr.length; i++) {
            String picStr = facePicArr[i];
            // The storage key pairs the channel serial number with the file name, the same layout
            // createCustomMallDayPool reads.
            String json = (String) this.featureStorage.getItem(channelSerialnum + "/" + picStr);
            if (json != null) {
                Feature feature = json2Feature(json);
                if (feature == null) {
                    logger.warn("{}文件的特征获取不到", picStr);
                    continue;
                }
                List<Data> datas = feature.getDatas();
                if (datas != null) {
                    // When no entry has type "server", this new Data object is what the check
                    // below examines, so the feature is added only if its type is set and is not
                    // "camera".
                    Data data = new Data();
                    Integer face_type = feature.getFace_type();
                    if (face_type == null || face_type == 1) {
                        for (int j = 0; j < datas.size(); j++) {
                            Data data1 = datas.get(j);
                            String type = data1.getType();
                            if (type.equals("server")) {
                                data = data1;
                                break;
                            }
                        }
                        if (data != null && data.getType() != null && !data.getType().equals("camera")) {
                            FaceFeature faceFeature = new FaceFeature();
                            // Here fid is the bare file name, while createCustomMallDayPool stores
                            // name + ".feature".
                            faceFeature.setFid(picStr);
                            faceFeature.setFeature(data.getData());
                            faceFeatures.add(faceFeature);
                        }
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        logger.debug("*********getFaceFeatures:" + (end - ss));
        return faceFeatures;
    }

    /**
     * 创建商场新老顾客特征池 key：applicationName_customPool_yyyy-MM-dd_shopId
     *
     * @param poolName
     * @param item
     */
    private void createCustomMallDayPool(String poolName, FaceRecognition item) {
        // errCode 20 means the pool already exists, and it is left unchanged. Otherwise the pool
        // is filled with every recognition of this mall on the pool's date, with one
        // modifyPersonPool call per person, each waited on for up to 60 s. Any exception stops
        // filling the remaining persons and deletes the pool.
        try {
            // A null response only logs a warning: nothing is filled and nothing is deleted.
            JSONObject response = this.createFeaturePoolService.createFeaturePool(poolName);
            if (response == null) {
                logger.warn("特征库:{}创建异常", poolName);
            } else if (response.getInt("errCode") == 20) {
                logger.info("特征库：{}已存在，跳过创建增加人员步骤", poolName);
            } else {
                Long mallId = item.getMallId();
                //poolName形如：applicationName_customPool_yyyy-MM-dd_mallUnid
                String[] poolInfos = poolName.split("_");
                // As in packAgePerson, the date sits at index 2 only while applicationName has no
                // underscore.
                Date poolDate = DateUtil.parse(DateUtil.FORMAT_SHORT, poolInfos[2]);
                // The query uses the numeric mall id from the item, even though the pool name may
                // carry the mall unid.
                List<FaceRecognition> faceRecognitions = faceRecognitionDao.selectByCountDateAndMallId(poolDate, mallId);
                logger.info("创建特征库：{},查询日期:{},广场id:{},查询条目数:{}",
                        poolName,
                        DateUtil.format(DateUtil.FORMAT_SHORT, poolDate),
                        mallId,
                        faceRecognitions == null ? null : faceRecognitions.size()
                );
                int count = 0;
                for (FaceRecognition faceRecognition : faceRecognitions) {
                    long startTime = System.currentTimeMillis();
                    List<com.ralsatra.keliu.model.Person> personPools = new ArrayList<>();
                    com.ralsatra.keliu.model.Person personPool = new com.ralsatra.keliu.model.Person();
                    personPool.setPersonId(faceRecognition.getPersonUnid());
                    List<FaceFeature> faceFeatures = new ArrayList<>();
                    String featureName = faceRecognition.getFaceFeature();
                    // Records skipped here and in the checks below do not add to count and are
                    // never sent to the pool.
                    if (featureName == null) {
                        logger.debug("faceFeature为空异常跳过,id为:{}", faceRecognition.getId());
                        continue;
                    }
                    String json = (String) this.featureStorage.getItem(faceRecognition.getChannelSerialnum() + "/" + featureName);
                    if (json == null) {
                        continue;
                    }
                    Feature feature = json2Feature(json);
                    if (feature == null) {
                        continue;
                    }
                    List<Data> datas = feature.getDatas();
                    Integer face_type = feature.getFace_type();
                    if (!(face_type == null || face_type == 1)) {
                        continue;
                    }
                    // Only the first non-camera entry is used. A file name containing "face" fills
                    // the FaceFeature with id name + ".feature"; any other name puts the data into
                    // a BodyFeature that is not attached to the person.
                    if (datas != null && datas.size() > 0) {
                        for (Data data : datas) {
                            String type = data.getType();
                            if (type.equals("camera")) {
                                continue;
                            }
                            FaceFeature faceFeature = new FaceFeature();
                            BodyFeature bodyFeature = new BodyFeature();
                            if (featureName.contains("face")) {
                                faceFeature.setFeature(data.getData());
                                faceFeature.setFid(featureName + ".feature");
                            } else {
                                bodyFeature.setFeature(data.getData());
                                bodyFeature.setBid(featureName + ".feature");
                            }
                            faceFeatures.add(faceFeature);
                            break;
                        }
                    }
                    // Counts every person sent, including those whose feature list stayed empty
                    // because there were no entries or all were "camera".
                    count++;
                    personPool.setFaceFeatures(faceFeatures);
                    personPools.add(personPool);
                    // Each person goes out in a one-element list and is awaited for up to 60
                    // seconds, so filling takes one round trip per recognition.
                    CompletableFuture<JSONObject> resultFuture = this.algApiClientComparison.modifyPersonPool(poolName, 2, 2, personPools, new HashMap<>());
                    JSONObject jsonObject = resultFuture.get(60, TimeUnit.SECONDS);
                    long endTime = System.currentTimeMillis();
                    if (endTime - startTime > 0) {
                        logger.debug("向特征库:{} 增加人员id为:{} 耗时:{}", poolName, faceRecognition.getId(), endTime - startTime);
                    }
                }
                logger.warn("向这个特征库{}中增加:{}人", poolName, count);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The half-filled pool is deleted, so a later capture finds it missing and fills it again.
            try {
                // The delete is also awaited for up to 60 seconds; if it fails, that is only
                // printed and the pool is left as it is.
                this.algApiClientComparison.delPersonPool(1, poolName, new ArrayList<>(), new HashMap<>()).get(60, TimeUnit.SECONDS);
            } catch (Exception deleteFailure) {
                deleteFailure.printStackTrace();
            }
        }
    }
}
