/*
 * Matches a face record against the person library of its mall and, on a hit, writes the matched
 * person id and type onto the record. open and update load every mall's config map, put it in the
 * step's ExecutionContext and keep that context in a ThreadLocal, which process reads and close
 * clears. open must have run on the same thread before process; otherwise the context lookup fails
 * and, like any other exception in process, it is logged and the item passes on unmatched. Records
 * with no comparison client, no person, no mall id, a disabled library or an already known type
 * skip matching.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.dao.DbPersonDao;
import com.ralsatra.keliu.model.ConfigParam;
import com.ralsatra.keliu.model.MatchParam;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.model.PersonType;
import com.ralsatra.keliu.redis.RedisUtil;
import com.ralsatra.keliu.service.ConfigParamService;
import com.ralsatra.keliu.service.DbPersonMatchService;
import com.ralsatra.keliu.util.ConfigUtil;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.util.ArrayList;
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

@Component("personRecognitionProcessor")
public class PersonRecognitionProcessor implements ItemProcessor<FaceDataContent, FaceDataContent>, ItemStream {

    private final Logger logger = LoggerFactory.getLogger(PersonRecognitionProcessor.class);


    public PersonRecognitionProcessor() {
        logger.info("创建PersonRecognitionProcessor");
    }

    private final ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<ExecutionContext>();

    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;

    /**
     * Default threshold, used only when the mall's config gives no person match score.
     */
    @Value("${match.score.person:78}")
    private Integer matchScorePerson;

    @Autowired
    private ConfigParamService configParamService;

    @Autowired
    private DbPersonMatchService dbPersonMatchService;

    @Autowired
    private DbPersonDao dbPersonDao;

    /**
     * When true, each match also bumps the person's snapshot count and is queued in Redis.
     */
    @Value("${socialSecurity:false}")
    private Boolean isSocialSecurity;

    @Override
    public FaceDataContent process(FaceDataContent item) throws Exception {
        logger.info("开始处理人员比对");
        try {
            if (algApiClientComparison == null) {
                logger.info("比对服务器为null，跳过人员比对功能！");
                return item;
            }
            if (item.getPerson() == null) {
                logger.info("找不到需要比对的人，跳过人员比对功能！");
                return item;
            }
            if (item.getMallId() == null) {
                logger.info("该条人脸数据的mallId为空，跳过人员比对功能！");
                return item;
            }
            // The map was put here by open or update under the same key.
            Map<Long, ConfigParam> configParamMap = (Map<Long, ConfigParam>) executionContextThreadLocal.get().get("configMap");
            ConfigParam configParam = ConfigUtil.getConfigParam(item.getMallId(), configParamMap);
            String personLib = configParam.getPersonLib();
            if ("0".equals(personLib)) {
                logger.debug("商场id为{}的商场关闭人员比对功能,跳过人员比对处理", item.getMallId());
                return item;
            }
            Integer personType = item.getPersonType();
            // A null or 0 type means not yet known; any other value is kept as it is.
            if (personType != null && personType != 0) {
                logger.info("类型已经确定，跳过人员比对功能！personType:[{}]", personType);
                return item;
            }
            // Sets a null type to 0, so an item with no match leaves with type 0.
            item.setPersonType(0);
            List<PersonType> personTypes = dbPersonDao.getPersonTypeByAccountId(item.getAccountId());
            List<String> personTypeUnidList = new ArrayList<>();
            for (PersonType type : personTypes) {
                if (personTypeNeedMatch(type, item.getMallId())) {
                    if (type.getUnid() != null) {
                        personTypeUnidList.add(type.getUnid());
                    } else {
                        // Types without a unid are sent by their numeric id as text, for example
                        // id 12 becomes "12".
                        personTypeUnidList.add(type.getId() + "");
                    }
                }
            }
            if (personTypeUnidList.size() == 0) {
                logger.debug("找不到人员类型,accountId:{}", item.getAccountId());
                return item;
            }
            logger.info("人员类型不为空,继续下一步");
            Integer personMatchScore = configParam.getPersonMatchScore();
            MatchParam matchParam = new MatchParam();
            matchParam.setPersonTypes(personTypeUnidList.toArray(new String[0]));
            matchParam.setMallId(item.getMallId());
            matchParam.setAppend(false);
            matchParam.setFaceScore(item.getFace_score());
            // For example, a mall score of 85 gives a threshold of 85, and a null mall score gives
            // the configured default of 78.
            matchParam.setMatchThreshold(null == personMatchScore ? matchScorePerson : personMatchScore);
            matchParam.setSubPool(true);
            matchParam.setMatchBody(true);
            matchParam.setNoPicture(item.getNoPicture());
            List<Person> matchResult = dbPersonMatchService.match(item.getPerson(), matchParam);
            if (matchResult != null && matchResult.size() > 0) {
                logger.info("============人员库匹配成功============");
                // Only the first result is used, so the match service's result order decides which
                // person wins.
                String personUnid = matchResult.get(0).getPersonId();
                item.setPersonId(personUnid);
                // The type is looked up again by mall and person unid rather than taken from the
                // match result.
                item.setPersonType(dbPersonDao.selTypeByUnid(item.getMallId(), personUnid));
                if (isSocialSecurity) {
                    dbPersonDao.updatePersonSnapshotCountAndLastTime(item.getCountDate(), personUnid);
                    // The list entry has the form "itemUnid,personId".
                    RedisUtil.addList("ssPersonMatch", item.getUnid() + "," + item.getPersonId());
                }
            }
        } catch (Exception e) {
            logger.error("人员库处理异常", e);
        }
        return item;
    }

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        // Reloads the config map each time the step saves state, so config changes reach later
        // items without a restart.
        executionContextThreadLocal.set(executionContext);
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    @Override
    public void close() throws ItemStreamException {
        ExecutionContext executionContext = executionContextThreadLocal.get();
        executionContext.remove("configMap");
        // Removing the ThreadLocal keeps a pooled thread from holding this context after the step
        // ends.
        executionContextThreadLocal.remove();
    }

    /**
     * Level 0 types apply to every mall; any other type applies only to the mall it belongs to.
     */
    private boolean personTypeNeedMatch(PersonType type, long mallId) {
        return type.getLevel().equals((short) 0) || type.getMallId().equals(mallId);
    }
}
