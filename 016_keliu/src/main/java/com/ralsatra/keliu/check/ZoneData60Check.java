/*
 * Checks zone data by passing the zones that CheckService.zoneNormalMonitor60 reports as normal to
 * AbstractDataCheck.getTemplatesByNormal. Before that, it removes every zone returned by
 * CheckDao.zoneClosedList from the static RECORD_MAP. The order matters: the removal runs first,
 * so the base logic sees a map with no closed zones. The two overrides word the alarm and recovery
 * templates for zones, both under TemplateEnum.DATA_ABNORMAL.
 */
package com.ralsatra.keliu.check;

import com.ralsatra.keliu.check.base.AbstractDataCheck;
import com.ralsatra.keliu.dao.CheckDao;
import com.ralsatra.keliu.entity.Resource;
import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.enumeration.ColorEnum;
import com.ralsatra.keliu.enumeration.TemplateEnum;
import com.ralsatra.keliu.service.CheckService;
import com.ralsatra.keliu.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ZoneData60Check extends AbstractDataCheck {

    private static final Logger log = LoggerFactory.getLogger(ZoneData60Check.class);

    @Autowired
    private CheckService service;

    @Autowired
    private CheckDao checkDao;

    /**
     * Static, so records survive between runs. Keyed by Resource, so the closed-zone removal below
     * matches entries through Resource equality.
     */
    private static final HashMap<Resource, Date> RECORD_MAP = new HashMap<>();

    @Override
    public List<Template> check() {
        log.info("正在进行区域数据监测----------");
        List<Resource> zoneClosedList = checkDao.zoneClosedList();
        // Dropping closed zones first discards any record held for a zone that has since closed,
        // before this run's templates are built. An empty closed list leaves the map unchanged.
        for (Resource r : zoneClosedList){
            if (RECORD_MAP.containsKey(r)){
                RECORD_MAP.remove(r);
            }
        }
        List<Resource> normalList = service.zoneNormalMonitor60();
        // The time string is taken only here, after the database reads, and is passed to every
        // template built in this run.
        return getTemplatesByNormal(Util.getNowStr(), normalList, RECORD_MAP);
    }

    @Override
    protected Template abnormalResourceTemplate(Resource resource, String now) {
        Template template = new Template();
        template.setFirst("区域客流数据缺失报警", ColorEnum.ABNORMAL_COLOR)
                .setResourceUnid(resource.getResourceUnid())
                .setRemark(resource.getName(), ColorEnum.BLUE)
                .setTemplateId(TemplateEnum.DATA_ABNORMAL);
        template.addKeyWord("区域客流数据缺失", now, "数据缺失");
        return template;
    }

    @Override
    protected Template restoreResourceTemplate(Resource resource, String now) {
        Template template = new Template();
        template.setFirst("区域客流数据恢复提示", ColorEnum.RESTORE_COLOR)
                .setResourceUnid(resource.getResourceUnid())
                .setRemark(resource.getName(), ColorEnum.BLUE)
                .setTemplateId(TemplateEnum.DATA_ABNORMAL);
        template.addKeyWord("区域客流数据恢复", now, "数据恢复");
        return template;
    }
}
