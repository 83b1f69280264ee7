/*
 * Raises missing-data alerts for a fixed set of six feed keys: gate, zone and floor data for each
 * of two resource codes. Each check() call asks the DAO which feeds currently have data. For every
 * feed flagged false, it adds an alert template, unless that feed already alerted within
 * Global.DELAY milliseconds. The last-alert times live in a static map, so the throttle is shared
 * by every instance and carries over between scheduled runs. No recovery template is produced
 * here.
 */
package com.ralsatra.keliu.listener;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.CheckDao;
import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.enumeration.ColorEnum;
import com.ralsatra.keliu.enumeration.TemplateEnum;
import com.ralsatra.keliu.check.base.BaseCheck;
import com.ralsatra.keliu.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AllCheck extends BaseCheck<Template> {
    /**
     * Epoch-millisecond time of the last alert for each feed key. Each starts at 0, so on the
     * first run the elapsed time equals the whole current clock value, and a missing feed alerts
     * unless DELAY is larger than that.
     */
    private static HashMap<String, Long> record = new HashMap<>();
    @Autowired
    private CheckDao dao;

    static {
        record.put("shimao_gate", 0L);
        record.put("shimao_zone", 0L);
        record.put("shimao_floor", 0L);
        record.put("vion_gate", 0L);
        record.put("vion_zone", 0L);
        record.put("vion_floor", 0L);
    }

    @Override
    public List<Template> check() {
        String now = Util.getNowStr();
        List<Template> list = new ArrayList<>();
        // getCount must return all six keys, because a missing key yields null and unboxing it in
        // the conditions below throws a NullPointerException.
        HashMap<String, Boolean> count = dao.getCount(new Date());
        // Example: after an alert stamped at time T, this feed stays silent on later runs until
        // the clock passes T plus DELAY; it then alerts again and restamps.
        if (!count.get("shimao_gate") && System.currentTimeMillis() - record.get("shimao_gate") > Global.DELAY) {
            list.add(abnormalResourceTemplate("SHIM250000", "示例购物中心A", now, "监控点客流数据缺失"));
            record.put("shimao_gate", System.currentTimeMillis());
        }
        if (!count.get("shimao_zone") && System.currentTimeMillis() - record.get("shimao_zone") > Global.DELAY) {
            list.add(abnormalResourceTemplate("SHIM250000", "示例购物中心A", now, "区域客流数据缺失"));
            record.put("shimao_zone", System.currentTimeMillis());
        }
        if (!count.get("shimao_floor") && System.currentTimeMillis() - record.get("shimao_floor") > Global.DELAY) {
            list.add(abnormalResourceTemplate("SHIM250000", "示例购物中心A", now, "楼层客流数据缺失"));
            record.put("shimao_floor", System.currentTimeMillis());
        }
        if (!count.get("vion_gate") && System.currentTimeMillis() - record.get("vion_gate") > Global.DELAY) {
            list.add(abnormalResourceTemplate("VION160824", "示例购物中心B", now, "监控点客流数据缺失"));
            record.put("vion_gate", System.currentTimeMillis());

        }
        if (!count.get("vion_zone") && System.currentTimeMillis() - record.get("vion_zone") > Global.DELAY) {
            list.add(abnormalResourceTemplate("VION160824", "示例购物中心B", now, "区域客流数据缺失"));
            record.put("vion_zone", System.currentTimeMillis());

        }
        if (!count.get("vion_floor") && System.currentTimeMillis() - record.get("vion_floor") > Global.DELAY) {
            list.add(abnormalResourceTemplate("VION160824", "示例购物中心B", now, "楼层客流数据缺失"));
            record.put("vion_floor", System.currentTimeMillis());
        }
        return list;
    }

    /**
     * The resource code goes in as the unid and the mall label as the blue remark. The keywords
     * are the feed description, the check time and a fixed status.
     */
    private Template abnormalResourceTemplate(String resourceUnid, String remark, String now, String keyWord) {
        Template template = new Template();
        template.setFirst("客流数据缺失报警", ColorEnum.ABNORMAL_COLOR)
                .setResourceUnid(resourceUnid)
                .setRemark(remark, ColorEnum.BLUE)
                .setTemplateId(TemplateEnum.DATA_ABNORMAL);
        template.addKeyWord(new String[]{keyWord, now, "数据缺失"});
        return template;
    }
}
