/*
 * Declares one Spring bean named databaseListenerGroup: a listener group holding a single
 * DataBaseListener built around the injected Template check.
 */
package com.ralsatra.keliu.configuration;

import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.listener.DataBaseListener;
import com.ralsatra.keliu.listener.ListenerGroup;
import com.ralsatra.keliu.listener.base.BaseCheck;
import com.ralsatra.keliu.listener.base.BaseListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 配置监听器组
 */
@Configuration
public class ListenerGroupConfig {

    @Autowired
    private BaseCheck<Template> allCheck;

    /**
     * Other beans that ask for this group by name must use databaseListenerGroup, not the method
     * name.
     */
    @Bean(name = "databaseListenerGroup")
    public ListenerGroup<DataBaseListener> listenerGroup60() {
        ListenerGroup<DataBaseListener> group = new ListenerGroup<>();
        // The listener is upcast to the raw BaseListener type before it is handed to addListener.
        group.addListener((BaseListener) new DataBaseListener(allCheck));
        return group;
    }


}
