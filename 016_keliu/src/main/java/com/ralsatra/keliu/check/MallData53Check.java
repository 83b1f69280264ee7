/*
 * Fetches the abnormal mall resources from CheckService.mallMonitor53. It then passes them, with
 * the current time string and this class's own static RECORD_MAP, to
 * AbstractDataCheck.getTemplates to build the templates. Because RECORD_MAP is static, whatever
 * getTemplates records in it carries over from one run to the next.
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
public class MallData53Check extends AbstractDataCheck {

    private static final Logger log = LoggerFactory.getLogger(MallData53Check.class);

    /**
     * Keyed by Resource, so lookups rely on Resource's equals and hashCode.
     */
    private static final HashMap<Resource, Date> RECORD_MAP = new HashMap<>();

    @Autowired
    private CheckService service;

    @Override
    public List<Template> check() {
        log.info("正在进行广场数据监测-------------");
        String now = Util.getNowStr();
        List<Resource> abnormal = service.mallMonitor53();
        // A null result from the service makes this check return null rather than an empty list,
        // so callers must handle null.
        if (abnormal == null) {
            return null;
        }
        log.info(abnormal.toString());
        return getTemplates(now, abnormal, RECORD_MAP);
    }
}
