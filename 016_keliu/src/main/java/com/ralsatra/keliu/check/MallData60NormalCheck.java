/*
 * Reads the resources that CheckService.mallNormalMonitor60 reports as normal. It hands them to
 * AbstractDataCheck.getTemplatesByNormal with the current time string and its own static
 * RECORD_MAP. Unlike the abnormal mall checks, it passes the normal list to the by-normal variant
 * of the base logic.
 */
package com.ralsatra.keliu.check;

import com.ralsatra.keliu.check.base.AbstractDataCheck;
import com.ralsatra.keliu.entity.Resource;
import com.ralsatra.keliu.entity.Template;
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
public class MallData60NormalCheck extends AbstractDataCheck {

    private static final Logger log = LoggerFactory.getLogger(MallData60NormalCheck.class);

    /**
     * Separate from MallData60Check's map, even though both read 60-based mall monitors, so the
     * two checks keep independent records.
     */
    private static final HashMap<Resource, Date> RECORD_MAP = new HashMap<>();

    @Autowired
    private CheckService service;

    @Override
    public List<Template> check() {
        log.info("正在进行广场数据监测----------");
        String now = Util.getNowStr();
        List<Resource> normal = service.mallNormalMonitor60();
        //正常数据
        return getTemplatesByNormal(now, normal, RECORD_MAP);
    }
}
