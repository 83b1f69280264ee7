/*
 * Marks a face record as staff when the staff matching service finds a match for its Person. The
 * mall config lifecycle works as in ReidDataProcessor: open and update store all configs under
 * "configMap" and keep the context in a ThreadLocal. Records are passed through untouched when
 * there is no comparison client, mall id or person, or when the mall's staff switch is "0". On a
 * match, the first result's id becomes personId and personType becomes 1, which the reid step then
 * skips. Matching errors are logged and the item is returned as it stands.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.ConfigParam;
import com.ralsatra.keliu.model.MatchParam;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.service.ConfigParamService;
import com.ralsatra.keliu.service.StaffMatchService;
import com.ralsatra.keliu.util.ConfigUtil;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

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

/**
 * 员工识别
 */
@Component("staffRecognitionProcessor")
public class StaffRecognitionProcessor implements ItemProcessor<FaceDataContent, FaceDataContent>, ItemStream {

    private final Logger logger = LoggerFactory.getLogger(StaffRecognitionProcessor.class);
    /**
     * Set by open or update on the worker thread; process and close assume it is present.
     */
    private final ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;

    /**
     * Fallback face threshold used when the mall config has no staffMatchScore.
     */
    @Value("${match.score.staff:78}")
    private Integer matchScoreStaff;
    /**
     * Body threshold always comes from this property; the mall config only switches body matching
     * on.
     */
    @Value("${match.score.staffBody:78}")
    private Integer matchScoreStaffBody;

    @Resource
    private ConfigParamService configParamService;

    @Autowired
    private StaffMatchService staffMatchService;

    @Override
    public FaceDataContent process(FaceDataContent item) throws Exception {
        // Staff matching is skipped entirely without a comparison client bean, even though
        // matching itself goes through staffMatchService.
        if (algApiClientComparison==null){
            return item;
        }
        if (item.getMallId() == null) {
            logger.debug("该条人脸数据的mallId为空，跳过员工比对功能！");
            return item;
        }

        if(item.getPerson()==null){
            return item;
        }

        Map<Long, ConfigParam> configParamMap = (Map<Long, ConfigParam>)executionContextThreadLocal.get().get("configMap");
        ConfigParam configParam = ConfigUtil.getConfigParam(item.getMallId(), configParamMap);
        String staff = configParam.getStaff();
        // Only the exact string "0" disables staff matching.
        if("0".equals(staff)){
            logger.debug("商场id为{}的商场关闭员工比对功能,跳过员工比对处理",item.getMallId());
            return item;
        }
        logger.debug("商场id为{}的商场开启员工比对功能,value为{}",item.getMallId(),configParam.getStaff());
        Integer staffMatchScore = configParam.getStaffMatchScore();


        try{
           // 匹配员工
            MatchParam matchParam = new MatchParam();
            // For example, a config score of 85 is used as is, while a null score falls back to
            // the property, 78 by default.
            matchParam.setMatchThreshold(null==staffMatchScore? matchScoreStaff :staffMatchScore);
            matchParam.setAppend(false);
            List<Date> dates = new ArrayList<>();
            dates.add(item.getCountDate());
            matchParam.setDates(dates);
            matchParam.setMallId(item.getMallId());
            matchParam.setNoPicture(item.getNoPicture());
            // Body matching is enabled only for the exact string "1".
            if ("1".equals(configParam.getStaffBodyMatch())){
                matchParam.setMatchBody(true);
                matchParam.setMatchBodyThreshold(matchScoreStaffBody);
            }
            List<Person> matchResult = staffMatchService.match(item.getPerson(),matchParam);
            // Only the first returned person is used. A null or empty result leaves the item as a
            // non-staff record.
            if (matchResult != null && matchResult.size() > 0){
                String personUnid = matchResult.get(0).getPersonId();
                logger.info("完成店员匹配,匹配结果:{}",personUnid);
                item.setPersonId(personUnid);
                item.setPersonType(1);
            }
        }
        catch (Exception e){
            logger.error("店员匹配失败",e);
        }
        return item;
    }

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        // Loads all mall configs once when the step opens and binds the context to this thread.
        executionContextThreadLocal.set(executionContext);
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);

    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        // Reloads configs at each chunk boundary so changes are picked up mid-run.
        executionContextThreadLocal.set(executionContext);
        Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
        executionContext.put("configMap", configParamMap);
    }

    @Override
    public void close() throws ItemStreamException {
        // Removes the config map from the context and clears the thread binding.
        ExecutionContext executionContext = executionContextThreadLocal.get();
        executionContext.remove("configMap");
        executionContextThreadLocal.remove();
    }
}
