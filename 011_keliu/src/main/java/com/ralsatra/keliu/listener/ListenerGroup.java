/*
 * Holds listeners in insertion order and merges the templates each one produces into one list when
 * start() is called. Listeners can also be removed by id.
 */
package com.ralsatra.keliu.listener;

import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.listener.base.BaseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ListenerGroup<T extends BaseListener<Template>> {
    private List<T> listenerGroup = new LinkedList<>();

    public void addListener(T listener) {
        if (listener == null) {
            throw new RuntimeException("listener can not be null");
        }
        listenerGroup.add(listener);
    }

    /**
     * Returning right after remove ends the loop, so iteration never continues over the modified
     * list. Only the first listener with the id is removed, and a null id throws a
     * NullPointerException.
     */
    public boolean release(String id) {
        for (T l : listenerGroup) {
            if (id.equals(l.getId())) {
                return listenerGroup.remove(l);
            }
        }
        return false;
    }

    public List<Template> start() {
        List<Template> templates = new ArrayList<>();
        listenerGroup.forEach(listener -> {
            List<Template> template = listener.getTemplates();
            // A listener returning null adds nothing. The merged list is never null and is empty
            // when no listener produced anything.
            if (template != null) {
                templates.addAll(template);
            }
        });
        return templates;
    }
}
