/*
 * Holds listeners and, on start, runs each one's getTemplates in insertion order, merging the
 * results into one new list. A worked flag gates this: after stop, start returns an empty list
 * until work sets the flag back.
 */
package com.ralsatra.keliu.listener;

import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.listener.base.BaseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 监听器的群组，可以存放多个异构的监听器
 *
 * @param <T> 必须存放基于Template的监听器
 */
public class ListenerGroup<T extends BaseListener<Template>> {

    private List<T> listenerGroup;
    /**
     * Starts true, so a new group checks without a call to work first.
     */
    private boolean worked = true;

    public void stop() {
        this.worked = false;
    }

    public void work() {
        this.worked = true;
        start();
    }


    public ListenerGroup() {
        this.listenerGroup = new LinkedList<>();
    }

    public void addListener(T t) {
        // Nulls are refused, so start and release never meet a null listener.
        if (t == null) {
            throw new RuntimeException("listener can not be null");
        }

        listenerGroup.add(t);
    }

    public boolean release(String id) {
        T listener = null;
        // If several listeners share the id, the last one found is removed. With no match,
        // remove(null) finds nothing because nulls are never added, and it returns false.
        for (T t : listenerGroup) {
            if (id.equals(t.getId())) {
                listener = t;
            }
        }

        return listenerGroup.remove(listener);
    }

    /**
     * 启动并检查所有的Listener.返回需要发送告警的Template集合
     *
     * @return
     */
    public List<Template> start() {
        if (!worked) {
            return Collections.emptyList();
        }
        List<Template> templates = new ArrayList<>();
        listenerGroup.forEach((listener -> {
            List<Template> template = listener.getTemplates();
            if (template != null) {
                templates.addAll(template);
            }
        }));
        return templates;
    }

}
