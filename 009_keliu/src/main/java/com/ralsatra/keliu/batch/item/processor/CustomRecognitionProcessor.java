/*
 * Runs customer matching for one face record: after a chain of guards it builds match parameters
 * from the mall's configuration and property defaults, asks the match service for candidates and
 * copies the first candidate's person id onto the record. The per-mall configuration map is loaded
 * in open and reloaded in each update, stored under "configMap" in the step's execution context,
 * and reached from process through a thread-local that those two methods set. Process therefore
 * relies on one of them having run on the same thread, and close drops both the map and the
 * thread-local.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.ConfigParam;
import com.ralsatra.keliu.model.MatchParam;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.service.ConfigParamService;
import com.ralsatra.keliu.service.CustomMatchService;
import com.ralsatra.keliu.util.ConfigUtil;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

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
 * 顾客比对
 */
@Component("customRecognitionProcessor")
public class CustomRecognitionProcessor implements ItemProcessor<FaceDataContent,FaceDataContent>, ItemStream {
    private final Logger logger = LoggerFactory.getLogger(CustomRecognitionProcessor.class);

    public CustomRecognitionProcessor() {
        logger.info("创建CustomRecognitionProcessor");
    }

    @Override
    public FaceDataContent process(FaceDataContent item) throws Exception {
        logger.info("开始处理顾客比对");
        // Every early return below sits inside this try, so the finally block clears the person on
        // each path. Any exception, such as one from a missing configuration entry, is logged, and
        // the record still goes on unmatched.
        try {

            if (algApiClientComparison == null) {
                logger.info("比对服务为空,跳过顾客比对");
                return item;
            }

            if (item.getPerson() == null) {
                logger.info("person为空,跳过顾客比对");
                return item;
            }

            if (item.getMallId() == null) {
                logger.info("该条人脸数据的mallId为空，跳过顾客比对功能！");
                return item;
            }

            Integer personType = item.getPersonType();
            if (personType != null && personType != 0) {
                logger.info("personType已确定,跳过顾客比对:[{}]", personType);
                return item;
            }

            // The type is fixed at 0 before matching, so a record that reaches the match keeps
            // type 0 whether or not a candidate is found; only the person id can change.
            item.setPersonType(0);
            Map<Long, ConfigParam> configParamMap = (Map<Long, ConfigParam>) executionContextThreadLocal.get().get("configMap");
            ConfigParam configParam = ConfigUtil.getConfigParam(item.getMallId(), configParamMap);
            String custom = configParam.getCustom();
            if ("0".equals(custom)) {
                logger.info("商场id为{}的商场关闭顾客比对功能,跳过顾客比对处理", item.getMallId());
                return item;
            }

            Integer customerMatchScore = configParam.getCustomerMatchScore();
            MatchParam matchParam = new MatchParam();
            matchParam.setMallId(item.getMallId());
            matchParam.setAppend(true);
            List<Date> dates = new ArrayList<>();
            dates.add(item.getCountDate());
            matchParam.setDates(dates);
            matchParam.setFaceScore(item.getFace_score());
            matchParam.setFaceScoerThreshold(this.matchScoreCamera);
            // A per-mall score replaces both thresholds. For example, a configured 85 gives match
            // and append thresholds of 85, while a null leaves the match threshold at its
            // property, which has no default, and the append threshold at its property, 78 by
            // default.
            matchParam.setMatchThreshold(customerMatchScore == null ? this.matchScoreCustom : customerMatchScore);
            matchParam.setAppendThreshold(customerMatchScore == null ? this.matchScoreCustomAppend : customerMatchScore);
            // Sub-pool search is on unless the mall config holds a value other than "1"; a missing
            // value counts as on.
            matchParam.setSubPool(configParam.getSubPool() == null || "1".equals(configParam.getSubPool()));
            matchParam.setNoPicture(item.getNoPicture());
            List<Person> matchResult = customMatchService.match(item.getPerson(), matchParam);
            // Only the first returned person is used; an empty or null result leaves the person id
            // as it was.
            if (matchResult != null && matchResult.size() > 0) {
                item.setPersonId(matchResult.get(0).getPersonId());
            }
        } catch (Exception e) {
            logger.error("顾客比对处理失败", e);
        } finally {
            item.setPerson(null);
        }
        return item;
    }

    private final ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;

    @Value("${match.score.custom}")
    private Integer matchScoreCustom;
    @Value("${match.score.custom.append:78}")
    private Integer matchScoreCustomAppend;
    @Value("${match.score.camera:1.5}")
    private Float matchScoreCamera;
    @Autowired
    private ConfigParamService configParamService;
    @Autowired
    private CustomMatchService customMatchService;

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        this.executionContextThreadLocal.set(executionContext);
        // All mall configurations are loaded once when the step opens, so process needs no query
        // per item.
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        this.executionContextThreadLocal.set(executionContext);
        // The map is reloaded at each update, so configuration changes reach the items that follow
        // the next checkpoint.
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    @Override
    public void close() throws ItemStreamException {
        ExecutionContext executionContext = executionContextThreadLocal.get();
        executionContext.remove("configMap");
        this.executionContextThreadLocal.remove();
    }

}
