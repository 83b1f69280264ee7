/*
 * Turns the service's list of zones lacking data into alert and recovery templates. The zones and
 * a static map of recorded zones are passed to the inherited getTemplates. The two overridden
 * builders differ from the gate check only in their zone keywords.
 */
package com.ralsatra.keliu.listener;

import com.ralsatra.keliu.entity.Resource;
import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.enumeration.ColorEnum;
import com.ralsatra.keliu.enumeration.TemplateEnum;
import com.ralsatra.keliu.service.CheckService;
import com.ralsatra.keliu.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ZoneDataCheck extends AbstractDataCheck {
    /**
     * Static, so recorded zones persist across runs and are shared by every instance. Keys rely on
     * Resource's equals and hashCode.
     */
    private static final HashMap<Resource, Date> RECORD_MAP = new HashMap<>();
    @Autowired
    private CheckService service;

    @Override
    public List<Template> check() {
        String now = Util.getNowStr();
        List<Resource> abnormal = service.getAbnormalZone();
        // No abnormal zones gives null rather than an empty list, and getTemplates is skipped for
        // this run only when no zone is recorded either.
        if (abnormal == null || abnormal.size() == 0) {
            if (RECORD_MAP.isEmpty()) {
                return null;
            }
            // Recorded zones exist, so an empty list still goes through getTemplates on this run.
            abnormal = new ArrayList<>();
        }
        return getTemplates(now, abnormal, RECORD_MAP);
    }

    @Override
    Template abnormalResourceTemplate(Resource resource, String now) {
        Template template = new Template();
        template.setFirst("客流数据缺失报警", ColorEnum.ABNORMAL_COLOR)
                .setResourceUnid(resource.getOrgId())
                .setRemark(resource.getName(), ColorEnum.BLUE)
                .setTemplateId(TemplateEnum.DATA_ABNORMAL);
        template.addKeyWord(new String[]{"区域客流数据缺失", now, "数据缺失"});
        return template;
    }


    @Override
    Template restoreResourceTemplate(Resource resource, String now) {
        Template template = new Template();
        template.setFirst("客流数据恢复提示", ColorEnum.RESTORE_COLOR)
                .setResourceUnid(resource.getOrgId())
                .setRemark(resource.getName(), ColorEnum.BLUE)
                .setTemplateId(TemplateEnum.DATA_ABNORMAL);
        template.addKeyWord(new String[]{"区域客流数据恢复", now, "数据恢复"});
        return template;
    }
}
