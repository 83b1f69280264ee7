/*
 * Raises alarm and restore templates for resources whose data went missing or came back, keeping
 * per-resource timestamps in a map the caller owns and passes back in on every run. getTemplates
 * is given the currently abnormal resources, and getTemplatesByNormal is given the currently
 * normal ones and infers which went missing. Both rebuild the caller's map in place, so that map
 * is the only memory between runs and the same instance must be reused. Global.DELAY, in
 * milliseconds, sets how long a missing resource waits before it is alarmed, or before an alarm is
 * repeated.
 */
package com.ralsatra.keliu.check.base;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.entity.Resource;
import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.enumeration.ColorEnum;
import com.ralsatra.keliu.enumeration.TemplateEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractDataCheck extends BaseCheck<Template> {
    /**
     * Tracks map instances by identity, not equality, so getTemplatesByNormal can spot the first
     * call for each record map.
     */
    private final Set<Map<Resource, Date>> initializedMaps =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    protected Template abnormalResourceTemplate(Resource resource,String now) {
        Template template = new Template();
        template.setFirst("商场客流数据缺失报警", ColorEnum.ABNORMAL_COLOR)
                .setResourceUnid(resource.getResourceUnid()).setRemark(resource.getName(), ColorEnum.BLUE)
                .setTemplateId(TemplateEnum.DATA_ABNORMAL);
        template.addKeyWord("商场客流数据缺失", now, "数据缺失(" + resource.getLastModifyTime() + ")");
        return template;
    }

    protected Template restoreResourceTemplate(Resource resource,String now) {
        Template template = new Template();
        template.setFirst("商场客流数据恢复提示", ColorEnum.RESTORE_COLOR).setResourceUnid(resource.getResourceUnid())
                .setRemark(resource.getName(), ColorEnum.BLUE)
                .setTemplateId(TemplateEnum.DATA_ABNORMAL);
        template.addKeyWord("商场客流数据恢复", now, "数据恢复");
        return template;
    }

    protected List<Template> getTemplates(String now,List<Resource> abnormal, HashMap<Resource, Date> recordMap) {
        List<Template> templates = new ArrayList<>();
        HashMap<Resource, Date> temp = new HashMap<>();
        abnormal.forEach(resource -> {
            if (recordMap.containsKey(resource)) {
                // A resource still abnormal is alarmed again only after DELAY has passed since its
                // stored date; the date is then reset, so with DELAY 600000 an outage lasting 25
                // minutes alarms at minutes 0, 10 and 20.
                if (System.currentTimeMillis() - recordMap.get(resource).getTime() > Global.DELAY) {
                    recordMap.put(resource, new Date());
                    templates.add(abnormalResourceTemplate(resource,now));
                }
                // remove returns the date just stored or the older one, and takes the key out of
                // recordMap, so the keys left after the loop are exactly the resources that are no
                // longer abnormal.
                temp.put(resource, recordMap.remove(resource));
            } else {
                templates.add(abnormalResourceTemplate(resource,now));
                temp.put(resource, new Date());
            }
        });
        for (Resource resource : recordMap.keySet()) {
            templates.add(restoreResourceTemplate(resource,now));
        }
        // The map is cleared and refilled rather than replaced, so the caller's reference holds
        // the new state.
        recordMap.clear();
        recordMap.putAll(temp);
        return templates;
    }

    protected List<Template> getTemplatesByNormal(String now,List<Resource> normal, HashMap<Resource, Date> recordMap) {
        List<Template> templates = new ArrayList<>();
        boolean flag = false;
        // On the first call for a map that starts empty, every normal resource would look newly
        // restored, so the templates are built but thrown away; later calls on the same map never
        // set the flag.
        if (initializedMaps.add(recordMap) && recordMap.size() == 0) {
            flag = true;
        }
        HashMap<Resource, Date> temp = new HashMap<>();
        normal.forEach(resource -> {
            if (recordMap.containsKey(resource)) {
                temp.put(resource, new Date());
                recordMap.remove(resource);
            } else {
                temp.put(resource, new Date());
                templates.add(restoreResourceTemplate(resource,now));
            }
        });
        // Entries left here were normal before but are absent now. Past DELAY they are alarmed
        // once and dropped from the map, so they alarm only once and get a restore when they come
        // back. Otherwise they keep their old date.
        for (Map.Entry<Resource, Date> entry : recordMap.entrySet()) {
            if (System.currentTimeMillis() - entry.getValue().getTime() > Global.DELAY) {
                templates.add(abnormalResourceTemplate(entry.getKey(),now));
            } else {
                temp.put(entry.getKey(), entry.getValue());
            }
        }
        recordMap.clear();
        recordMap.putAll(temp);
        // The state is saved before the first-run result is discarded, so the next call compares
        // against this run.
        if (flag) {
            return new ArrayList<>();
        }
        return templates;
    }
}
