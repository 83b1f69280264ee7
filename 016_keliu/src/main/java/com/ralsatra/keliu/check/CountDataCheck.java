/*
 * Raises one manager-level alarm when the count-data monitor query returns zero. It also supplies
 * the per-resource alarm and recovery templates that AbstractDataCheck can use. check builds at
 * most one template, whose remark is Global.CLIENT_NAME. The two protected overrides each build a
 * template for a single Resource under TemplateEnum.DATA_ABNORMAL and differ only in title, colour
 * and keyword text.
 */
package com.ralsatra.keliu.check;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.check.base.AbstractDataCheck;
import com.ralsatra.keliu.dao.ManagerMonitorDao;
import com.ralsatra.keliu.entity.Resource;
import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.enumeration.ColorEnum;
import com.ralsatra.keliu.enumeration.TemplateEnum;
import com.ralsatra.keliu.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CountDataCheck extends AbstractDataCheck {

    private static final Logger log = LoggerFactory.getLogger(CountDataCheck.class);

    @Autowired
    private ManagerMonitorDao dao;


    @Override
    public List<Template> check() {
        log.info("正在进行客流基础数据监测----------");
        List<Template> templates = new ArrayList<>();
        // Only a result of exactly zero counts as missing data. Any other value, negative ones
        // included, gives an empty list, never null. No state is kept, so the alarm repeats on
        // every run while the count stays zero.
        if (dao.countDataMonitor() == 0) {
            Template t = new Template();
            // The remark reads Global.CLIENT_NAME, which AlarmApplication.init fills at startup.
            t.setFirst("客流基础数据缺失", ColorEnum.ABNORMAL_COLOR)
                    .setRemark(Global.CLIENT_NAME, ColorEnum.BLUE)
                    .setTemplateId(TemplateEnum.MANAGER_ALARM)
                    .addKeyWord("客流基础数据", Util.getNowStr(), "数据缺失");
            templates.add(t);
        }
        return templates;

    }

    @Override
    protected Template abnormalResourceTemplate(Resource resource, String now) {
        Template template = new Template();
        template.setFirst("客流基础数据异常提示", ColorEnum.ABNORMAL_COLOR)
                .setResourceUnid(resource.getResourceUnid())
                .setRemark(resource.getName(), ColorEnum.BLUE)
                .setTemplateId(TemplateEnum.DATA_ABNORMAL);
        template.addKeyWord("客流基础数据缺失", now, "数据缺失");
        return template;
    }

    @Override
    protected Template restoreResourceTemplate(Resource resource, String now) {
        Template template = new Template();
        template.setFirst("客流基础数据恢复提示", ColorEnum.RESTORE_COLOR)
                .setResourceUnid(resource.getResourceUnid())
                .setRemark(resource.getName(), ColorEnum.BLUE)
                .setTemplateId(TemplateEnum.DATA_ABNORMAL);
        template.addKeyWord("客流基础数据恢复", now, "数据恢复");
        return template;
    }
}
