/*
 * Builds yesterday's traffic-summary templates from DataSummaryDao: one per account for malls and
 * one per mall for gates. Each template carries the date, a total and per-item lines in the
 * remark. Both methods return null, not an empty list, when the DAO map is empty, which Job.notice
 * guards against.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.dao.DataSummaryDao;
import com.ralsatra.keliu.entity.CountData;
import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.enumeration.ColorEnum;
import com.ralsatra.keliu.enumeration.TemplateEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataSummaryService {
    @Autowired
    private DataSummaryDao dataSummaryDao;

    public List<Template> getYesterdayMallDataTemplate() {
        List<Template> templates = new ArrayList<>();
        // Yesterday is 24 hours before now, formatted as yyyy-MM-dd in the default time zone.
        Date yesterday = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        String yesterdayStr = new SimpleDateFormat("yyyy-MM-dd").format(yesterday);
        // Map keys are account unids; each value lists that account's malls.
        HashMap<String, List<CountData>> mallDataMap = dataSummaryDao.getMallData(yesterday);
        if (mallDataMap.size() == 0) return null;
        for (Map.Entry<String, List<CountData>> entry : mallDataMap.entrySet()) {
            String accountUnid = entry.getKey();
            List<CountData> mallData = entry.getValue();
            // Sums every mall's inNum. Example: malls A with 120 and B with 80 give 200, with
            // remark lines A:120 and B:80 joined by a newline.
            Integer summary = 0;
            for (CountData mallDatum : mallData) {
                summary += mallDatum.getInNum();
            }
            // The stream is ordered and toList keeps that order, so lines follow the DAO's list
            // despite parallel processing.
            List<String> collect = mallData.parallelStream()
                    .map(countData -> countData.getMallName() + ":" + countData.getInNum())
                    .collect(Collectors.toList());
            String remark = String.join("\n", collect);
            Template template = new Template();
            template.setTemplateId(TemplateEnum.FLOW_DATA_NOTICE);
            template.setResourceUnid(accountUnid);
            template.setFirst("广场客流数据统计", ColorEnum.DATA_SUM);
            template.addKeyWord(yesterdayStr, String.valueOf(summary));
            template.setRemark(remark, ColorEnum.BLUE);
            templates.add(template);
        }

        return templates;
    }

    public List<Template> getYesterdayGateDataTemplates() {
        List<Template> templates = new ArrayList<>();
        Date yesterday = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        String yesterdayStr = new SimpleDateFormat("yyyy-MM-dd").format(yesterday);
        HashMap<String, List<CountData>> gateData = dataSummaryDao.getGateData(yesterday);
        // Returns null before the sums are fetched when there is no gate data.
        if (gateData.size() == 0) return null;
        // Totals and mall names come from this per-mall sum map, keyed like gateData; it must hold
        // an entry for every mall with gate rows.
        HashMap<String, CountData> gateDataSum = dataSummaryDao.getGateDataSum(yesterday);
        for (Map.Entry<String, List<CountData>> entry : gateData.entrySet()) {
            String mallUnid = entry.getKey();
            List<CountData> list = entry.getValue();
            // Malls with no gate rows get no template.
            if (list.size() == 0) continue;
            // Each line ends in a newline and the lines are joined with no separator, so the
            // remark ends with a newline: G1:30 and G2:50 give G1:30\nG2:50\n.
            List<String> collect = list.parallelStream()
                    .map(countData -> countData.getGateName() + ":" + countData.getInNum() + "\n")
                    .collect(Collectors.toList());
            String remark = String.join("", collect);
            Integer total = gateDataSum.get(mallUnid).getCount();
            String mallName = gateDataSum.get(mallUnid).getMallName();
            Template template = new Template();
            template.setTemplateId(TemplateEnum.FLOW_DATA_NOTICE);
            // The template is addressed to the first gate row's account, which assumes all rows of
            // a mall share one account.
            template.setResourceUnid(list.get(0).getAccountUnid());
            template.setFirst(mallName + "监控点客流统计", ColorEnum.DATA_SUM);
            template.addKeyWord(yesterdayStr, String.valueOf(total));
            template.setRemark(remark, ColorEnum.BLUE);
            templates.add(template);
        }

        return templates;
    }

}
