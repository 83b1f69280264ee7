/*
 * Enriches each face record in a batch step with the number of times it was seen earlier at the
 * same mall, by matching it against that mall's face pools for the previous N days. N comes from
 * the mall's config param. open and update load every config param into the step's
 * ExecutionContext under "configMap" and keep that context in a thread-local. process reads that
 * map and keeps a "firstTimePerson" id set in the same context, and close removes the map and
 * clears the thread-local. process therefore depends on open having run on the same thread.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.model.ConfigParam;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.HistoryArriveRecord;
import com.ralsatra.keliu.model.Mall;
import com.ralsatra.keliu.model.MatchParam;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.service.ConfigParamService;
import com.ralsatra.keliu.service.CustomMatchService;
import com.ralsatra.keliu.service.HistoryArriveCountService;
import com.ralsatra.keliu.service.OrgCacheService;
import com.ralsatra.keliu.util.ConfigUtil;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("historyArriveProcessor")
public class HistoryArriveProcessor implements ItemProcessor<FaceRecognition, FaceRecognition>, ItemStream {

    private final Logger logger = LoggerFactory.getLogger(HistoryArriveProcessor.class);

    /**
     * Passed to the match call as the face score threshold, defaulting to 1.5 when the property is
     * absent.
     */
    @Value("${match.score.camera:1.5}")
    private Float matchScoreCamera;

    @Value("${ws.url:}")
    private String url;

    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;

    /**
     * Has no default, so the property must be defined for the bean to be created; it becomes the
     * match threshold.
     */
    @Value("${match.score.custom}")
    private Integer matchScoreCustom;

    @Resource
    private OrgCacheService orgCacheService;

    @Resource
    private ConfigParamService configParamService;

    @Resource
    private CustomMatchService customMatchService;

    @Resource(name = "historyArriveCountService")
    private HistoryArriveCountService historyArriveCountService;

    /**
     * Set by open and update on the calling thread; if process runs on a thread where neither ran,
     * get returns null and the configMap lookup throws a NullPointerException outside the try
     * block.
     */
    private ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();


    @Override
    public FaceRecognition process(FaceRecognition faceRecognition) {
        // Every record leaves with status 1 and a count of 0 unless a match below overwrites the
        // count, so early returns still yield a processed record.
        faceRecognition.setStatus((short) 1);
        faceRecognition.setHistoryArrivalCount((short)0);
        if(algApiClientComparison == null) {
            logger.debug("该系统未配置新老客户比对服务器，跳过");
            return faceRecognition;
        }
        Long mallId = faceRecognition.getMallId();
        if (mallId == null) {
            logger.warn("该条人脸数据的mallId为空，跳过");
            return faceRecognition;
        }

        Map<String, Mall> mallMap = orgCacheService.getMallMap();
        Mall mall = mallMap.get(String.valueOf(mallId));
        if (mall == null) {
            logger.warn("当前数据找不到对应的商场 {} 为空,跳过", mallId);
            return faceRecognition;
        }

        //获取当前商场对应的配置
        ExecutionContext executionContext = this.executionContextThreadLocal.get();
        Map<Long, ConfigParam> configParamMap = (Map<Long, ConfigParam>) executionContext.get("configMap");
        ConfigParam configParam = ConfigUtil.getConfigParam(mallId, configParamMap);
        //当前商场的新老顾客匹配配置
        String newOrRegular = configParam.getNewOrRegular();
        // Stays 0 when newOrRegular is null or not an integer, which turns matching off; "7" means
        // the previous seven days, while a negative value passes the check below but yields an
        // empty date list.
        int matchDay = 0;
        try {
            matchDay = Integer.parseInt(newOrRegular);
        } catch (Exception e) {
        }

        if (matchDay == 0) {
            logger.debug("商场 {} 关闭了新老顾客功能,跳过", mall.getName());
            return faceRecognition;
        } else {
            logger.debug("商场 {} 开启了新老顾客功能,匹配历史 {} 天的历史顾客", faceRecognition.getMallId(), newOrRegular);
        }


        try {

            //检查是否需要放入比对池、比对
            boolean success = historyArriveCountService.lacksHistoryArriveCount(faceRecognition);
            // A false result means the service already has what it needs for this record, so no
            // pool comparison is made.
            if(!success) {
                //说明不需要加入到比对池
                return faceRecognition;
            }
            // The set lives in the step context so it is shared across chunks; the id is added
            // before matching, so it is recorded whether or not a match is found.
            Set<Long> firstTimePerson = (Set<Long>) executionContext.get("firstTimePerson");
            if (firstTimePerson == null) {
                firstTimePerson = new HashSet<>();
                executionContext.put("firstTimePerson", firstTimePerson);
            }
            firstTimePerson.add(faceRecognition.getId());

            //比对老客户
            MatchParam matchParam = new MatchParam();
            matchParam.setMallId(mallId);//限制对应匹配的商场mallId
            // The record's own countdate is excluded; the list starts one day before it.
            List<Date> matchDates = buildMatchDates(faceRecognition.getCountdate(),matchDay);
            matchParam.setDates(matchDates);//匹配最近N天的日期
            matchParam.setAppend(false);
            matchParam.setFaceScoerThreshold(matchScoreCamera);
            matchParam.setMatchThreshold(matchScoreCustom);
            // A missing subPool setting counts as enabled; otherwise only the exact string "1"
            // enables it.
            matchParam.setSubPool(configParam.getSubPool() == null ? true : "1".equals(configParam.getSubPool()));
            Person person = customMatchService.buildPerson(faceRecognition);
            List<Person> matchPersons = customMatchService.match(person, matchParam);
            // The count becomes the number of matched persons, so several hits in the window raise
            // it above one; a null or empty result leaves it at 0.
            if (matchPersons != null && matchPersons.size() > 0) {
                //匹配上了
                faceRecognition.setHistoryArrivalCount((short) matchPersons.size());

                List<HistoryArriveRecord> hisArrivalRecords = new ArrayList<>();
                for(Person matchPerson : matchPersons) {
                    HistoryArriveRecord historyArrivalRecord = new HistoryArriveRecord();
                    historyArrivalRecord.setPersonUnid(faceRecognition.getPersonUnid());
                    historyArrivalRecord.setMallId(faceRecognition.getMallId());
                    historyArrivalRecord.setAccountId(faceRecognition.getAccountId());
                    historyArrivalRecord.setCountdate(faceRecognition.getCountdate());
                    String personPoolId = matchPerson.getPersonPoolId();
                    // The arrival date is read from the third underscore-separated part of the
                    // pool id in the short date format; an id with fewer than three parts throws
                    // here and is rethrown as IllegalStateException below.
                    String[] personPoolSplits = personPoolId.split("_");
                    Date hisArrivalDate = DateUtil.parse(DateUtil.FORMAT_SHORT,personPoolSplits[2]);
                    historyArrivalRecord.setHistoryArriveDate(hisArrivalDate);
                    historyArrivalRecord.setHistoryArrivePersonUnid(matchPerson.getPersonId());
                    hisArrivalRecords.add(historyArrivalRecord);
                }
                // Records are attached to the face record before the service is asked to store the
                // updated count.
                faceRecognition.setHistoryArrivalRecords(hisArrivalRecords);

                //直接更新历史到达次数
                historyArriveCountService.putHistoryArriveCount(faceRecognition);
            }
        } catch (Exception e) {
            // Any failure in comparison is logged and rethrown, so the step's skip or retry
            // policy decides what happens to the record.
            logger.error("新老顾客比对失败, faceRecognition id {}", faceRecognition.getId(), e);
            throw new IllegalStateException(e);
        }

        return faceRecognition;
    }

    /**
     * For matchDay 3 and countdate D the result is D-1, D-2, D-3 in that order; zero or a negative
     * value gives an empty list.
     */
    private List<Date> buildMatchDates(Date countDate, Integer matchDay) {
        List<Date> matchDates = new ArrayList<>();
        for(int i = 1 ; i <= matchDay ; i++) {
            Date matchDate = DateUtil.addDays(countDate, -i);
            matchDates.add(matchDate);
        }
        return matchDates;
    }

    /**
     * Loads all config params once for the step, so process can resolve each mall's setting
     * without a service call per record.
     */
    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        this.executionContextThreadLocal.set(executionContext);
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    /**
     * Spring Batch calls update before each chunk commit, so reloading here lets config changes
     * take effect from chunk to chunk and rebinds the context to the current thread.
     */
    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        this.executionContextThreadLocal.set(executionContext);
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    /**
     * Relies on the thread-local set by open or update on this thread; only configMap is removed,
     * and the firstTimePerson set stays in the context.
     */
    @Override
    public void close() throws ItemStreamException {
        ExecutionContext executionContext = this.executionContextThreadLocal.get();
        executionContext.remove("configMap");
        this.executionContextThreadLocal.remove();
    }
}
