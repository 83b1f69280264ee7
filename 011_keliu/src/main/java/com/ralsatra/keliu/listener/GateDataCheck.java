/*
 * Turns the service's list of gates lacking data into alert and recovery templates. The comparison
 * is handed to the inherited getTemplates, together with a static map of recorded gates. check()
 * fetches the abnormal gates, and the two overridden builders supply the gate-specific wording.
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
public class GateDataCheck extends AbstractDataCheck {
    /**
     * Static, so recorded gates survive between runs and are shared by all instances. Lookups
     * depend on Resource's equals and hashCode.
     */
    private static final HashMap<Resource, Date> RECORD_MAP = new HashMap<>();
    @Autowired
    private CheckService service;

    @Override
    public List<Template> check() {
        String now = Util.getNowStr();
        List<Resource> abnormal = service.getAbnormalGate();
        // An empty or null result returns null rather than an empty list, and getTemplates is not
        // called for that run, unless a gate is recorded.
        if (abnormal == null || abnormal.size() == 0) {
            if (RECORD_MAP.isEmpty()) {
                return null;
            }
            // Some gates are still recorded, so getTemplates is called with an empty list instead
            // of returning early.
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
        template.addKeyWord(new String[]{"监控点客流数据缺失", now, "数据缺失"});
        return template;
    }


    @Override
    Template restoreResourceTemplate(Resource resource, String now) {
        Template template = new Template();
        template.setFirst("客流数据恢复提示", ColorEnum.RESTORE_COLOR)
                .setResourceUnid(resource.getOrgId())
                .setRemark(resource.getName(), ColorEnum.BLUE)
                .setTemplateId(TemplateEnum.DATA_ABNORMAL);
        template.addKeyWord(new String[]{"监控点客流数据恢复", now, "数据恢复"});
        return template;
    }
}
