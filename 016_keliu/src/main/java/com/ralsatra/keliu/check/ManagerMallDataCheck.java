/*
 * Emits one manager alarm template when the mall minute-level count monitor query returns zero;
 * otherwise it returns an empty list. The remark is Global.CLIENT_NAME, and the keywords are the
 * data label, the current time string and the missing-data marker.
 */
package com.ralsatra.keliu.check;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.check.base.AbstractDataCheck;
import com.ralsatra.keliu.dao.ManagerMonitorDao;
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
public class ManagerMallDataCheck extends AbstractDataCheck {

    private static final Logger log = LoggerFactory.getLogger(ManagerMallDataCheck.class);

    @Autowired
    private ManagerMonitorDao dao;

    @Override
    public List<Template> check() {
        log.info("正在进行广场小时级客流数据监测----------");
        List<Template> templates = new ArrayList<>();
        // Only an exact zero counts as missing. No state is kept, so the alarm is produced again
        // on each run for as long as the query keeps returning zero.
        if (dao.mallMinuteCountDataMonitor() == 0) {
            Template t = new Template();
            t.setFirst("广场客流数据缺失", ColorEnum.ABNORMAL_COLOR)
                    .setRemark(Global.CLIENT_NAME, ColorEnum.BLUE)
                    .setTemplateId(TemplateEnum.MANAGER_ALARM)
                    .addKeyWord("广场客流数据", Util.getNowStr(), "数据缺失");
            templates.add(t);
        }
        return templates;
    }
}
