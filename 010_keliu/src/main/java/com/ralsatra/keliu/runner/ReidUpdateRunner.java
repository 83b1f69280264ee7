/*
 * Processes reid data for one past day for a configured set of malls, once at application start as
 * a CommandLineRunner and again daily by cron. For each mall the steps through ReidProcessService
 * follow a fixed order. First it loads capture records into an intermediate table tagged with a
 * calId. Next it analyzes them to get a transaction id and a count of persons to verify. Then it
 * fetches verified person details page by page, carrying running totals through the options map,
 * and deletes the intermediate records by calId. Finally, DataProcessService recomputes the mall's
 * figures for that day.
 */
package com.ralsatra.keliu.runner;

import com.ralsatra.keliu.model.Mall;
import com.ralsatra.keliu.service.DataProcessService;
import com.ralsatra.keliu.service.OrgCacheService;
import com.ralsatra.keliu.service.ReidProcessService;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class ReidUpdateRunner implements CommandLineRunner  {
    private Logger logger = LoggerFactory.getLogger(ReidUpdateRunner.class);
    @Value("${spring.application.name}")
    private String applicationName;
    @Resource
    private OrgCacheService orgCacheService;
    @Resource
    private ReidProcessService reidProcessService;
    @Resource
    private DataProcessService dataProcessService;
    /**
     * Number of days back from now to process. With the default of 1, each run handles the
     * previous day, truncated to midnight.
     */
    @Value("${vion.reid.processor.date.interval:1}")
    private int reidProcessorDateInterval;
    @Value("${vion.reid.processor.mallIds}")
    private String vionreidProcessorMallIds;

    @Override
    public void run(String... args) throws Exception {
        logger.error("reid数据处理开始");
        // 处理日期（默认一天前）
        Date yesterday = DateUtil.truncate(DateUtil.addDays(new Date(), -reidProcessorDateInterval), Calendar.DATE);
        // 所有mall
        Map<String, Mall> mallMap = orgCacheService.getMallMap();
        // Ids are split on commas without trimming and looked up as string keys in the mall map.
        // An id that is not a key (or an empty setting) is skipped.
        String[] mallIds = vionreidProcessorMallIds.split(",");
        for (String mallIdStr : mallIds) {
            Mall mall = mallMap.get(mallIdStr);
            if (mall == null) continue;
            // 场所id，后面常用
            Long mallId = mall.getId();
            logger.info("开始处理 {} reid数据,日期：{}",mall.getName(), DateUtil.format(DateUtil.FORMAT_SHORT, yesterday));
            String unid = mall.getUnid();
            Long accountId = mall.getAccountId();
            // 时间字符串
            String dateFormat = DateUtil.format(DateUtil.FORMAT_SHORT, yesterday);
            Map<String,Object> options = new HashMap<>();
            // 一个场所一天只能生成一次
            String calId = unid + ":" + dateFormat;
            // calId joins the mall unid and the short-format date, so every pass for the same mall
            // and day uses the same tag. The same value is later used to delete this mall's
            // intermediate records.
            options.put("countDate", yesterday);
            options.put("calId",calId);
            options.put("clerkPoolId",applicationName + "_staffPool_"+mall.getUnid());
            options.put("takeawayPersonPoolId","XXX");
            // A false result ends this mall's work here, before analysis, deletion and the
            // statistics recalculation.
            Boolean result = reidProcessService.addCaptureRecords(mall, options);
            if (!result){
                logger.info("result为false，跳过");
                continue;
            }
            JSONObject jsonObject = reidProcessService.analyzeRecords(options);
            // The analysis must be non-null and report a success value other than 0. When this
            // check skips the mall, the records added under calId are not deleted by this method.
            if (jsonObject==null||(Integer) jsonObject.get("success")==0){
                logger.info("分析结果失败，跳过");
                continue;
            }
            String transactionId = (String)jsonObject.get("transactionId");
            Integer verifyPersonNums =  (Integer) jsonObject.get("verifyPersonNum");
            logger.error("需要纠正的人员信息总数量:{}", verifyPersonNums);
            // Indexes are paged 20 at a time, both ends included. For example, 45 persons gives
            // verifyPersonCount 2 and ranges 0-19, 20-39 and 40-44; 40 persons gives 0-19 and 20-39.
            int step = 20;//步长
            // With 0 persons this gives (0 + 19) / 20 - 1 = -1, so the loop below never runs and
            // no details are fetched.
            int verifyPersonCount = (verifyPersonNums + step - 1) / step - 1;
            int i = 0;
            int beginIndex = 0;
            int endIndex = 0;
            logger.info("修正人员信息开始");
            //替换数量，更新需求
            int customNum = 0;
            int staffNum = 0;
            int waimaiNum = 0;
            int otherNum = 0;
            int personUnidChangeNum = 0;
            while (i <= verifyPersonCount){
                beginIndex = i*step;
                if (i==verifyPersonCount){
                    endIndex = verifyPersonNums - 1;
                }else{
                    endIndex = beginIndex+step-1;
                }
                // A fresh map for each page carries the index range, mall context and running
                // totals into GetVerifiedPersonDetails. The totals are read back from the same
                // keys after the call so the next page starts from them, which means each key must
                // then hold an Integer.
                options = new HashMap<>();
                options.put("transactionId",transactionId);
                options.put("beginIndex",beginIndex);
                options.put("endIndex",endIndex);
                options.put("mallId",mallId);
                options.put("accountId",accountId);
                options.put("countDate",yesterday);
                options.put("customNum",customNum);
                options.put("staffNum",staffNum);
                options.put("waimaiNum",waimaiNum);
                options.put("otherNum",otherNum);
                options.put("personUnidChangeNum",personUnidChangeNum);
                logger.warn("本次获取reid的开始索引{}->结束索引{}",beginIndex,endIndex);
                reidProcessService.GetVerifiedPersonDetails(options);
                i++;
                //更新数量
                customNum = (int) options.get("customNum");
                staffNum = (int) options.get("staffNum");
                waimaiNum = (int) options.get("waimaiNum");
                otherNum = (int) options.get("otherNum");
                personUnidChangeNum = (int) options.get("personUnidChangeNum");
            }
            logger.error("需要更新的personUnidChangeNum:{}", personUnidChangeNum);
            logger.error("需要更新的顾客人员customNum:{}", customNum);
            logger.error("需要更新的店员人员staffNum:{}", staffNum);
            logger.error("需要更新的外卖人员waimaiNum:{}", waimaiNum);
            logger.error("需要更新的其他人员otherNum:{}", otherNum);
            logger.info("修正人员信息结束");
            //删除中间表的数据
            options = new HashMap<>();
            options.put("calId",calId);
            // The intermediate records are removed only after every page has been fetched. After
            // that, the mall's figures for the day are recomputed through DataProcessService.
            reidProcessService.DeleteCaptureRecords(options);
            // 统计传到业务库
            dataProcessService.dataToolRecal(yesterday,mallId);
        }
        logger.info("reid数据处理结束");
    }

    /**
     * Cron fields are second, minute and hour, so this fires every day at 06:06:06 and repeats the
     * startup pass with no arguments.
     */
    @Scheduled(cron = "06 06 06 * * ?")
    public void OrderProcessorTiming(){
        try {
            // An exception ends the pass at the failing mall, and later malls are not processed
            // until the next run. The exception is printed and not rethrown, so the schedule keeps
            // firing.
            this.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
