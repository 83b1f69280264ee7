/*
 * Pairs each person's mall entry record with their later exit record to work out how long they
 * stayed. open and update load every mall config into the step ExecutionContext under "configMap"
 * and keep that context in a ThreadLocal, which process reads to check the mall's reid switch. An
 * entry is pushed into a per-mall, per-day person pool on the comparison client. An exit queries
 * that pool for the matching arrival, copies its time and id onto the item, computes the stay in
 * seconds and, when the match is marked real, deletes the arrival from the pool. Body features for
 * both calls are read from featureStorage by picture name, and needInsert ends as 0, 1 or 2
 * depending on the path taken.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.exception.ParameterExceptin;
import com.ralsatra.keliu.model.BodyFeature;
import com.ralsatra.keliu.model.ConfigParam;
import com.ralsatra.keliu.model.Data;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.model.Mall;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.service.ConfigParamService;
import com.ralsatra.keliu.service.OrgCacheService;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.util.ConfigUtil;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import javax.websocket.DeploymentException;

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

@Component("reidDataProcessor")
public class ReidDataProcessor implements ItemProcessor<FaceDataContent, FaceDataContent>, ItemStream {

    @Value("${ws.url:}")
    private String url;

    /**
     * Used as the first part of every pool id built in getPoolId.
     */
    @Value("${spring.application.name}")
    private String applicationName;

    private final Logger logger = LoggerFactory.getLogger(ReidDataProcessor.class);

    /**
     * Holds the context passed to open or update on this thread. process and close read it without
     * a null check, so they throw if open was not called on the same thread.
     */
    private ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

    /**
     * Optional bean. When it is absent, each pool call below throws inside its try block and is
     * handled as a failed call.
     */
    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;

    @Autowired
    private ObjectMapper objectMapper;

    @Resource
    private Storage featureStorage;

    @Resource
    private OrgCacheService orgCacheService;

    @Resource
    private ConfigParamService configParamService;

    @Override
    public FaceDataContent process(FaceDataContent item) throws Exception {
        if (item.getMallId() == null) {
            logger.debug("该条人脸数据的mallId为空，跳过reid处理！");
            return item;
        }
        // Unchecked cast of the map placed by open or update. ConfigUtil picks this mall's entry
        // from it.
        Map<Long, ConfigParam> configParamMap = (Map<Long, ConfigParam>)executionContextThreadLocal.get().get("configMap");
        ConfigParam configParam = ConfigUtil.getConfigParam(item.getMallId(), configParamMap);
        String reid = configParam.getReid();
        // Only the exact string "0" turns reid off. Null or any other value keeps it on.
        if("0".equals(reid)){
            logger.debug("商场id为{}的商场关闭reid功能,跳过reid处理",item.getMallId());
            return item;
        }
        logger.debug("商场id为{}的商场开启reid功能,value为{}",item.getMallId(),configParam.getReid());
        long start = System.currentTimeMillis();
        Map gate2MallMap = orgCacheService.getGate2MallMap();
        // Staff, records with no person type, direction 0 and gates with no mall mapping pass
        // through unchanged.
        if (isNullOrStaffOrAcrossOrNotMallGate(item, gate2MallMap)) {
            Long gateId = item.getGateId();
            Object obj = gate2MallMap.get(String.valueOf(gateId));
            logger.warn("reid-不需要处理personType:{},direction:{},gate2MallMap:{},gateid:{}", item.getPersonType(), item.getDirection(), obj, gateId);
            return item;
        }
        logger.info("reid-收到处理消息,gateid:{}", item.getGateId());
        // For an entry, the arrival fields are this record's own unid and count date, and
        // needInsert is 1 whether or not the pool call succeeds.
        if (isEnter(item)) {
            item.setNeedInsert(1);
            item.setArrivalUnid(item.getUnid());
            item.setArrivalTime(item.getCountDate());
            // On success the method returns early and skips the timing log. On failure it only
            // logs and falls through.
            if (addToPersonPoolSuccessfully(item)) {
                return item;
            }
            logger.error("把人扔进池子里失败!!!!啦------{}", item.getUnid());
        } else if (isLeave(item)) {
            item.setLeaveTime(item.getCountDate());
            JSONObject object = getArrivalTime(item);
            // A null result means no body features were found or the call failed or timed out.
            // Such exits, like those the pool rejects, get needInsert 0.
            if (object == null || object.getInt("success") != 1) {
                item.setNeedInsert(0);
                return item;
            }
            item.setArrivalTime(DateUtil.parse(DateUtil.FORMAT_LONG, object.getString("inTime")));
            item.setArrivalUnid(object.getString("personId"));
            // Stay in seconds. For example, arrival 10:00:00 and leave 10:30:15 give 1815. The
            // value is negative if the pool's inTime is later than the leave time.
            long residenceDuration = (item.getLeaveTime().getTime() - item.getArrivalTime().getTime()) / 1000;
            item.setResidenceTime((int) residenceDuration);
            logger.info("滞留时间----------" + residenceDuration);
            // A real match gets needInsert 2 and its arrival is removed from the pool; a failed
            // delete is only logged. Otherwise needInsert is 1 and the pool entry stays.
            if (isRealData(object)) {
                item.setNeedInsert(2);
                item.setArrivalUnid(item.getArrivalUnid());
                if (!deleteFromPersonPoolSuccessfully(item)) {
                    logger.error("从池子里消灭人类失败!!!!啦----------{}", item.getArrivalUnid());
                }
            } else {
                item.setNeedInsert(1);
            }
        }
        long end = System.currentTimeMillis();
        logger.debug("Reid处理耗时：" + (end - start));
        return item;
    }


    /**
     * Loads all mall configs once when the step opens and binds the context to this thread.
     */
    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        logger.info("开始执行ReidDataProcessor>>>>>>>>>>>>>>>>");
        executionContextThreadLocal.set(executionContext);
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    /**
     * Spring Batch calls update at chunk boundaries, so configs are reloaded then, and changes
     * reach process without restarting the step.
     */
    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    /**
     * Removes the config map from the context so it is not persisted, then clears the ThreadLocal.
     */
    @Override
    public void close() throws ItemStreamException {
        ExecutionContext executionContext = executionContextThreadLocal.get();
        executionContext.remove("configMap");
        executionContextThreadLocal.remove();
        logger.info("-------ReidDataProcessor关闭-------");
    }

    private boolean isNullOrStaffOrAcrossOrNotMallGate(FaceDataContent item, Map gate2MallMap) {
        // Person type 1 is what StaffRecognitionProcessor sets on a staff match. Gate ids are
        // looked up as strings.
        return item.getPersonType() == null || item.getPersonType() == 1 || item.getDirection() == 0 || gate2MallMap.get(String.valueOf(item.getGateId())) == null;
    }

    private boolean isRealData(JSONObject object) {
        boolean real = object.getInt("reality") == 1;
        logger.info("数据是否真实！！！！" + real);
        return real;
    }

    private boolean isEnter(FaceDataContent item) {
        return item.getDirection() == 1;
    }

    private boolean isLeave(FaceDataContent item) {
        return item.getDirection() == -1;
    }

    /**
     * Builds one Person from the record; gender 0 becomes "female" and every other value "male".
     * add is tried only when modify fails or throws.
     */
    private boolean addToPersonPoolSuccessfully(FaceDataContent item) throws DeploymentException, IOException, ParameterExceptin {
        Person person = new Person();
        person.setPersonId(item.getUnid());
        person.setBodyFeatures(getBodyFeatures(item));
        person.setInTime(DateUtil.format(DateUtil.FORMAT_LONG, item.getCountDate()));
        person.setAge(item.getAge());
        person.setGender(item.getGender() == 0 ? "female" : "male");
        List<Person> persons = new ArrayList<>();
        persons.add(person);
        return modifyPersonPool(item, persons) || addPersonPool(item, persons);
    }


    /**
     * Deletes by arrivalUnid, the pool's own person id. A thrown exception, a timeout or a success
     * value other than 1 all give false.
     */
    private boolean deleteFromPersonPoolSuccessfully(FaceDataContent item) {
        Person person = new Person();
        person.setPersonId(item.getArrivalUnid());
        List<Person> persons = new ArrayList<>();
        persons.add(person);
        try {
            CompletableFuture<JSONObject> responseFuture = algApiClientComparison.delPersonPool(0, getPoolId(item), persons, new HashMap<>());
            JSONObject response = responseFuture.get(120, TimeUnit.SECONDS);
            if (response.getInt("success") != 1) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Returns the raw getInTime response, whose success, inTime, personId and reality fields
     * process reads. It returns null when there are no features or when the call throws or times
     * out after 120 seconds.
     */
    private JSONObject getArrivalTime(FaceDataContent item) {
        List<BodyFeature> bodyFeatures = getBodyFeatures(item);
        if (bodyFeatures.size() <= 0) {
            logger.error("未找到特征文件--------------------");
            return null;
        }
        try {
            CompletableFuture<JSONObject> responseFuture = algApiClientComparison.getInTime(bodyFeatures, DateUtil.format("yyyy-MM-dd HH:mm:ss", item.getCountDate()), getPoolId(item), new ArrayList<>(), new HashMap<>());
            return responseFuture.get(120, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns bodyPicExt such as "[p1, p2]" into the names p1 and p2 and reads storage keys C/p1 and
     * C/p2 for channel serial C. A null bodyPicExt throws. Missing or unparsable entries and
     * "camera" data are skipped. Each remaining datum becomes one BodyFeature whose bid is the
     * name plus ".feature".
     */
    private List<BodyFeature> getBodyFeatures(FaceDataContent item) {
        String bodyPic = item.getBodyPicExt();
        bodyPic = bodyPic.replaceAll("[\\[\\]]", "");
        bodyPic = bodyPic.replaceAll(" ", "");
        String[] bodyPics = bodyPic.split(",");
        List<BodyFeature> bodyFeatures = new ArrayList<>();
        for (String bodyName : bodyPics) {
            bodyName = bodyName.trim();
            String json = (String) featureStorage.getItem(item.getChannelSerialnum() + "/" + bodyName);
            Feature feature = json2Feature(json);
            if (feature != null) {
                List<Data> data = feature.getDatas();
                if (data == null || data.size() <= 0) {
                    continue;
                }
                for (Data datum : data) {
                    if ("camera".equals(datum.getType())) {
                        continue;
                    }
                    BodyFeature bodyFeature = new BodyFeature();
                    bodyFeature.setFeature(datum.getData());
                    bodyFeature.setBid(bodyName + ".feature");
                    bodyFeatures.add(bodyFeature);
                }
            }
        }
        return bodyFeatures;
    }

    /**
     * Returns null both for null input and for JSON that Jackson cannot map to Feature, logging
     * the latter.
     */
    private Feature json2Feature(String json) {
        Feature feature = null;
        if (json == null) {
            return null;
        }
        try {
            feature = objectMapper.readValue(json, Feature.class);
        } catch (Exception e) {
            logger.error("无法将json转成特征对象:" + json);
            e.printStackTrace();
        }
        return feature;
    }


    private boolean modifyPersonPool(FaceDataContent item, List<Person> persons) {
        try {
            CompletableFuture<JSONObject> responseFuture = algApiClientComparison.modifyPersonPool(getPoolId(item), 2, 2, persons, new HashMap<>());
            // Blocks up to 120 seconds. A timeout is caught below and reported as false.
            JSONObject response = responseFuture.get(120, TimeUnit.SECONDS);
            return response.getInt("success") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean addPersonPool(FaceDataContent item, List<Person> persons) {
        try {
            CompletableFuture<JSONObject> responseFuture = algApiClientComparison.addPersonPool(getPoolId(item), 2, persons, new HashMap<>());
            return responseFuture.get(120, TimeUnit.SECONDS).getInt("success") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds applicationName + "_residencepool_" + the day of countDate + "_" + the mall unid, or
     * the raw mall id when the mall is not cached. Because the day is part of the id, an exit on a
     * later day queries a different pool from its entry.
     */
    private String getPoolId(FaceDataContent item) {
        Map<String, Mall> mallMap = orgCacheService.getMallMap();
        String format = DateUtil.format(DateUtil.FORMAT_SHORT, item.getCountDate());
        Mall mall = mallMap.get(item.getMallId().toString());
        String poolName = applicationName + "_residencepool_" + format + "_";
        if (mall != null) {
            poolName += mall.getUnid();
        } else {
            poolName += item.getMallId();
        }
        return poolName;
    }

}
