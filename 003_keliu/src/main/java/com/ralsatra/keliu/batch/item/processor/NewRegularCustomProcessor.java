/*
 * Decides, for each face capture of a Spring Batch step, whether the shopper is new or returning
 * and how many earlier days they visited the mall. open and update load the per-mall config into
 * the step's ExecutionContext and put it in a thread-local that process and getCustomPoolNames
 * read, so process needs open to have run on the same thread. process builds one pool name per
 * look-back day and matches the capture's stored features against those pools through the
 * comparison client. It creates and backfills any pool reported missing, matches again, then turns
 * hits into per-day records whose distinct count becomes the history arrival count. That count may
 * then be replaced by the one HistoryArrivalCountService keeps under a per-day, per-mall key.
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
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.model.Pool;
import com.ralsatra.keliu.model.Result;
import com.ralsatra.keliu.service.ConfigParamService;
import com.ralsatra.keliu.service.CreateFeaturePoolService;
import com.ralsatra.keliu.service.HistoryArrivalCountService;
import com.ralsatra.keliu.service.OrgCacheService;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.util.ConfigUtil;
import com.ralsatra.keliu.util.DateUtil;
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
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component("newRegularCustomProcessor")
public class NewRegularCustomProcessor implements ItemProcessor<FaceRecognition, FaceRecognition>, ItemStream {

    private final Logger logger = LoggerFactory.getLogger(NewRegularCustomProcessor.class);

    /**
     * Day format for the history-count key built at the end of process; one instance is shared by
     * every call.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    @Resource
    private RedisTemplate redisTemplate;

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Minimum face quality score (default 1.5) a stored capture needs to be backfilled into a
     * newly created pool; captures with no score pass.
     */
    @Value("${match.score.camera:1.5}")
    private Float matchScoreCamera;

    @Value("${ws.url:}")
    private String url;
    @Value("${spring.application.name}")
    private String applicationName;

    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;

    @Autowired
    private ObjectMapper objectMapper;

    @Resource
    private Storage featureStorage;

    /**
     * A match counts as a visit only when its score is strictly greater than this value.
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

    @Resource
    private HistoryArrivalCountService historyArrivalCountService;
    /**
     * Carries the ExecutionContext from open or update to process and close. get returns null on
     * any thread where neither ran, and process then fails when reading the config map.
     */
    private ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

    @Override
    public FaceRecognition process(FaceRecognition faceRecognition) throws Exception {
        long startTime = System.currentTimeMillis();
        // Captures without a mall are returned untouched, with no status or count set.
        if (faceRecognition.getMallId() == null) {
            logger.debug("该条人脸数据的mallId为空，跳过新老顾客处理！");
            return faceRecognition;
        }
        ExecutionContext executionContext = executionContextThreadLocal.get();
        Map<Long, ConfigParam> configParamMap = (Map<Long, ConfigParam>) executionContext.get("configMap");
        ConfigParam configParam = ConfigUtil.getConfigParam(faceRecognition.getMallId(), configParamMap);
        String newOrRegular = configParam.getNewOrRegular();
        // A config value of "0" turns the feature off; any other value is read later by
        // getCustomPoolNames as the number of look-back days.
        if ("0".equals(newOrRegular)) {
            logger.debug("商场id为{}的商场关闭新老顾客功能,跳过新老顾客处理", faceRecognition.getMallId());
            faceRecognition.setStatus((short) 1);
            faceRecognition.setHistoryArrivalCount((short) 0);
            return faceRecognition;
        }
        logger.debug("商场id为{}的商场开启新老顾客功能,value为{}", faceRecognition.getMallId(), "10");

        logger.debug("新老顾客处理开始！");

        // These defaults mark the capture with status 1 and zero visits, so every early return
        // below leaves these values.
        faceRecognition.setStatus((short) 1);
        faceRecognition.setHistoryArrivalCount((short) 0);

        if (this.algApiClientComparison == null) {
            faceRecognition.setHistoryArrivalCount((short) 0);
            logger.error("algApiClientComparison 为空跳过 NewRegularCustomProcessor");
            return faceRecognition;
        }
        Map<String, Mall> mallMap = orgCacheService.getMallMap();
        // Pool names are built before the mall check and need a numeric config value. A
        // non-numeric value throws NumberFormatException out of process because this call is
        // outside the try.
        List<String> customNames = getCustomPoolNames(faceRecognition);
        Mall mall = mallMap.get(faceRecognition.getMallId().toString());
        if (mall == null) {
            logger.error("mallId为空，跳过当前处理");
            return faceRecognition;
        }
        try {

            // matchPerson returns null only when the capture has no feature name or no usable
            // feature; a failed or timed-out call yields an empty Result instead.
            Result result = matchPerson(faceRecognition, customNames);
            logger.debug("新老顾客匹配返回结果：" + objectMapper.writeValueAsString(result));
            if (result == null) {
                logger.debug("无法获取到匹配结果 不再继续处理");
                return faceRecognition;
            }
            Integer match = result.getMatch();
            Integer errCode = result.getErrCode();
            //判断所有特征池是否不存在
            if ((match == null || match == 0) && (errCode != null && errCode == 4)) {
                // No match together with error code 4 is treated as every pool missing, so each
                // look-back pool is created and backfilled before the per-pool status check below.
                logger.info("新老顾客特征池都不存在返回结果:" + objectMapper.writeValueAsString((result)));
                //所有特征池都不存在
                for (String customName : customNames) {
                    createCustomMallDayPool(customName, faceRecognition);
                }
            }
            // Hits from the first pass become records now. The second pass below appends to the
            // same list, which is why duplicates are removed afterwards.
            packAgePerson(faceRecognition, result);
            //判断是否有特征池不存在返回结果
            List<Pool> personPoolStatus = result.getPersonPoolStatus();
            // customNames is reused to hold only the pools reported with status 1. These are
            // created and then matched again.
            customNames.clear();
            for (Pool pool : personPoolStatus) {
                Integer status = pool.getStatus();
                String personPoolId = pool.getPersonPoolId();
                if (status == 1) {
                    logger.info("新老顾客匹配某一个特征池不存在返回结果:status:{},personPoolId:{}", status, personPoolId);
                    //创建Pool
                    createCustomMallDayPool(personPoolId, faceRecognition);
                    customNames.add(personPoolId);
                }
            }
            //存在某一个pool不存在，二次重新匹配
            if (customNames.size() > 0) {
                // For example, if the first pass covered three pools and only one was missing,
                // this second pass queries just that one pool after it has been backfilled.
                result = matchPerson(faceRecognition, customNames);
                packAgePerson(faceRecognition, result);
                logger.info("新老顾客特征池都不存在返回结果(二次匹配):" + objectMapper.writeValueAsString((result)));
            }
            // Keeps the first record per person and calendar day, so two hits in the same day
            // pool, or the same hit from both passes, count once. For example, records (P1, day
            // A), (P1, day A), (P1, day B) leave two, and the count becomes 2.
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
                        //同一人员同一日期只保留一条
                        frrListNew.add(frr);
                    }
                }
            }
            if (frrListNew != null) {
                if (frrListNew.size() > 0) {
                    faceRecognition.setFaceRecognitionRecords(frrListNew);
                    //计算到店次数
                    int frrSize = frrListNew.size();
                    // The record count is cast to short. With no records the default of 0 stays.
                    faceRecognition.setHistoryArrivalCount((short) frrSize);
                }
            }
        } catch (Exception e) {
            // Any failure in matching or pool creation is only printed. Processing then goes on to
            // the stored-count step with whatever records and count were already set.
            e.printStackTrace();
        }

        Date countdate = faceRecognition.getCountdate();
        Long mallId = faceRecognition.getMallId();
        String dateStr = sdf.format(countdate);
        // The key joins the capture day, formatted by the shared yyyyMMdd field, with the mall id,
        // e.g. historyArrivalInfo:day:mall:<day>:42.
        String key = "historyArrivalInfo:day:mall:" + dateStr + ":" + mallId;
        // A non-null answer from the service overrides the count computed above; a null answer
        // leaves it. The early returns for a missing client, a missing mall or a null match result
        // never reach this step.
        Short arrivalCount = historyArrivalCountService.getOrPutHistoryArrivalCount(key, faceRecognition);
        if (arrivalCount != null) {
            faceRecognition.setHistoryArrivalCount(arrivalCount);
        }

        Long endTime = System.currentTimeMillis();
        logger.info("新老顾客-单条处理总耗时：{}", (endTime - startTime));
        return faceRecognition;
    }

    /**
     * Appends one record per matched person scoring above matchScoreCustom, dated by the day
     * encoded in the pool name. The record list is created when absent and attached to the capture
     * on the first hit.
     */
    private void packAgePerson(FaceRecognition faceRecognition, Result result) {
        if (result != null) {
            List<FaceRecognitionRecord> faceRecognitionRecords = faceRecognition.getFaceRecognitionRecords();
            if (faceRecognitionRecords == null) {
                faceRecognitionRecords = new ArrayList<>();
            }
            List<com.ralsatra.keliu.model.Person> matchPersons = result.getMatchPersons(); //匹配成功人员
            if (matchPersons != null) {
                for (com.ralsatra.keliu.model.Person matchPerson : matchPersons) {
                    Integer score = matchPerson.getScore();
                    if (score != null) {
                        if (score > this.matchScoreCustom) {
                            FaceRecognitionRecord faceRecognitionRecord = new FaceRecognitionRecord();
                            String personId = matchPerson.getPersonId();
                            //personpoolid
                            String personPoolId = matchPerson.getPersonPoolId();
                            // Pool names look like <applicationName>_customPool_<day>_<mall>, so
                            // index 2 is the day as long as the application name has no
                            // underscore.
                            String[] personPoolSplits = personPoolId.split("_");

                            faceRecognitionRecord.setFaceRecognitionId(faceRecognition.getId());
                            faceRecognitionRecord.setFaceRecognitionUnid(faceRecognition.getUnid());
                            faceRecognitionRecord.setPersonUnid(personId);
                            Date date = new Date();
                            faceRecognitionRecord.setCreateTime(date);
                            faceRecognitionRecord.setModifyTime(date);
                            try {
                                // A day that can't be parsed leaves countdate unset, and the
                                // record is still added.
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
    }

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        // Spring Batch calls update while the step runs, so reloading here picks up config
        // changes. The thread-local is re-bound to the current context each time.
        executionContextThreadLocal.set(executionContext);
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    @Override
    public void close() throws ItemStreamException {
        // Removes the map and clears the thread-local. This assumes open ran on this thread;
        // otherwise get returns null and the remove call fails.
        ExecutionContext executionContext = executionContextThreadLocal.get();
        executionContext.remove("configMap");
        executionContextThreadLocal.remove();
    }

    /**
     * Builds one pool name per look-back day, starting the day before the capture. With a config
     * value of 3 it returns the pools for countdate minus 1, 2 and 3 days. The mall's unid is used
     * when the mall is cached, the raw mall id otherwise.
     */
    private List<String> getCustomPoolNames(FaceRecognition item) {
        ExecutionContext executionContext = executionContextThreadLocal.get();
        Map<Long, ConfigParam> configParamMap = (Map<Long, ConfigParam>) executionContext.get("configMap");
        ConfigParam configParam = ConfigUtil.getConfigParam(item.getMallId(), configParamMap);
        Integer matchDays = Integer.parseInt(configParam.getNewOrRegular());
        logger.debug("获取新老顾客特征池名称开始");
        Map<String, Mall> mallMap = orgCacheService.getMallMap();
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= matchDays; i++) {
            String format = DateUtil.format(DateUtil.FORMAT_SHORT, DateUtil.addDays(item.getCountdate(), -i));
            Mall mall = mallMap.get(item.getMallId().toString());
            if (mall != null) {
                names.add(applicationName + "_customPool_" + format + "_" + mall.getUnid());
            } else {
                names.add(applicationName + "_customPool_" + format + "_" + item.getMallId());
            }
        }
        logger.debug("获取特征池名称结束");
        return names;
    }

    /**
     * Loads the capture's features from storage and wraps them in a Person carrying the capture's
     * person unid. It then asks the comparison client to match that person against the given
     * pools, waiting up to 120 seconds.
     */
    private Result matchPerson(FaceRecognition item, List<String> customNames) {
        logger.debug("新老顾客匹配人员信息开始");

        String facePic = item.getFaceFeature();
        if (facePic == null) return null;
        //从存储中获取facePic对应的特征值，并构建成faceFeatures
        long begin = System.currentTimeMillis();
        List<FaceFeature> faceFeatures = getFaceFeatures(item.getChannelSerialnum(), facePic);
        if (faceFeatures == null || faceFeatures.isEmpty()) return null;
        long end = System.currentTimeMillis();
        logger.info("新老顾客-封装特征耗时：{}", (end - begin));
        begin = System.currentTimeMillis();
        Person person = new Person();
        person.setPersonId(item.getPersonUnid());
        person.setFaceFeatures(faceFeatures);

        // Starts as an empty Result, so a failed or timed-out call returns an object with no
        // fields set rather than null.
        AtomicReference<Result> result = new AtomicReference<>(new Result());
        try {
            CompletableFuture<JSONObject> responseFuture = algApiClientComparison.matchHistoryPerson(2, person, customNames, new HashMap<>());
            JSONObject response = responseFuture.get(120, TimeUnit.SECONDS);
            // The JSON reply is turned into a string and read into Result by Jackson.
            Result resultNew = objectMapper.readValue(response.toString(), Result.class);
            result.set(resultNew);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logger.debug("新老顾客匹配人员信息结束");
        end = System.currentTimeMillis();
        logger.info("新老顾客-匹配历史到店次数耗时：{}", (end - begin));
        return result.get();
    }

    private Feature json2Feature(String json) {
        // A null json is only logged. readValue then throws on null, which is logged, and null
        // comes back; the same happens for unparsable json.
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

    /**
     * Splits the comma-separated picture names, reads each one's feature JSON from storage under
     * channelSerialnum/name, and keeps at most one feature per picture. Pictures with no stored
     * JSON, unparsable JSON, no data list or a face_type other than null or 1 are skipped, so the
     * list can be empty.
     */
    private List<FaceFeature> getFaceFeatures(String channelSerialnum, String frrFacePictureExt) {
        long ss = System.currentTimeMillis();
        List<FaceFeature> faceFeatures = new ArrayList<>();
        String[] facePicArr = frrFacePictureExt.split(",");

        for (int i = 0; i < facePicArr.length; i++) {
            String picStr = facePicArr[i];
            String json = (String) featureStorage.getItem(channelSerialnum + "/" + picStr);

            if (json != null) {
                Feature feature = json2Feature(json);
                if (feature == null) {
                    logger.warn("{}文件的特征获取不到", picStr);
                    continue;
                }
                List<Data> datas = feature.getDatas();
                if (datas != null) {
                    Data data = new Data();
                    Integer faceType = feature.getFace_type();
                    if (faceType == null || faceType == 1) {
                        // Only the first data entry of type "server" is used. If there is none,
                        // data stays the freshly built Data and is added only when its type is set
                        // and isn't "camera".
                        for (int j = 0; j < datas.size(); j++) {
                            Data data1 = datas.get(j);
                            if ("server".equals(data1.getType())) {
                                data = data1;
                                break;
                            }
                        }
                        if (data != null && data.getType() != null && !"camera".equals(data.getType())) {
                            FaceFeature faceFeature = new FaceFeature();
                            // The fid is the picture name as given, with no suffix added.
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
     * 创建新老顾客DayPool
     *
     * @param poolName
     */
    private void createCustomMallDayPool(String poolName, FaceRecognition item) {
        // Creates the named pool and, only when the pool is newly created, fills it with that
        // day's stored captures of the item's mall. A null reply, or errCode 20 meaning the pool
        // already exists, returns without filling.
        try {
            JSONObject response = createFeaturePoolService.createFeaturePool(poolName);
            if (response == null) {
                logger.warn("特征库:{}创建异常", poolName);
                return;
            } else {
                if (response.getInt("errCode") == 20) {
                    logger.info("特征库：{}已存在，跳过创建增加人员步骤", poolName);
                    return;
                }
            }
            //补查当日人员信息加入特征库
            Long mallId = item.getMallId();
            String[] poolInfos = poolName.split("_");
            // The day comes from index 2 of the pool name, while the mall comes from the item, not
            // from the name.
            Date poolDate = DateUtil.parse(DateUtil.FORMAT_SHORT, poolInfos[2]);
            List<FaceRecognition> faceRecognitions = faceRecognitionDao.selectByCountDateAndMallId(poolDate, mallId);
            logger.info("创建特征库：{},查询日期:{},广场id:{},查询条目数:{}", poolName, DateUtil.format(DateUtil.FORMAT_SHORT, poolDate), mallId, faceRecognitions == null ? null : faceRecognitions.size());
            int n = 0;
            for (FaceRecognition faceRecognition : faceRecognitions) {
                Float faceScore = faceRecognition.getFaceScore();
                // For example, with the default threshold 1.5, a capture scoring 1.2 is skipped
                // and one scoring 1.5 is kept.
                if (faceScore != null && faceScore < matchScoreCamera) {
                    logger.info("图像质量分数低于预值，跳过追加到新老顾客库顾客库,图像质量分数为:{}", faceScore);
                    continue;
                }
                long startTime = System.currentTimeMillis();
                List<Person> personPools = new ArrayList<>();
                Person personPool = new Person();
                personPool.setPersonId(faceRecognition.getPersonUnid());
                List<FaceFeature> faceFeatures = new ArrayList<>();
                String featureName = faceRecognition.getFaceFeature();
                if (featureName == null) {
                    logger.debug("faceFeature为空异常跳过,id为:{}", faceRecognition.getId());
                    continue;
                }

                String json = (String) featureStorage.getItem(faceRecognition.getChannelSerialnum() + "/" + featureName);
                if (json == null) {
                    continue;
                }
                Feature feature = json2Feature(json);

                    if (feature == null) {
                        continue;
                    }
                    List<Data> datas = feature.getDatas();
                    Integer faceType = feature.getFace_type();
                    // Only captures whose face_type is null or 1 are added.
                    if (faceType != null && faceType != 1) {
                        continue;
                    }
                if (datas != null && datas.size() > 0) {
                    // Uses the first data entry whose type isn't "camera", then stops.
                    for (Data data : datas) {
                        if ("camera".equals(data.getType())) {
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
                // n counts persons sent, including ones whose feature list ended up empty.
                n++;
                personPool.setFaceFeatures(faceFeatures);
                personPools.add(personPool);
                // Persons are sent one per call and each waits up to 60 seconds. A timeout or
                // failure leaves the loop through the outer catch, which deletes the pool.
                CompletableFuture<JSONObject> resultFuture = algApiClientComparison.modifyPersonPool(poolName, 2, 2, personPools, new HashMap<>());
                resultFuture.get(60, TimeUnit.SECONDS);
                long endTime = System.currentTimeMillis();
                if (endTime - startTime > 0) {
                    logger.debug("向特征库:{} 增加人员id为:{} 耗时:{}", poolName, faceRecognition.getId(), (endTime - startTime));
                }

            }
            // Reports, at warn level, how many persons were sent to the pool.
            logger.warn("向这个特征库{}中增加:{}人",poolName,n);
        } catch (Exception e) {
            e.printStackTrace();
            // The half-filled pool is deleted, so a later capture finds it missing and fills it again.
            try {
                algApiClientComparison.delPersonPool(1, poolName, new ArrayList<>(), new HashMap<>()).get(60, TimeUnit.SECONDS);
            } catch (Exception deleteFailure) {
                deleteFailure.printStackTrace();
            }
        }

    }
}
