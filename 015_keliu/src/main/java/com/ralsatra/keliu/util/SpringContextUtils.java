/*
 * Keeps the application context in a static field when Spring sets up this bean, so code outside
 * injection can look beans up by name.
 */
package com.ralsatra.keliu.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Hands beans by name to objects the container creates itself (websocket endpoints).
 */
@Component
public class SpringContextUtils implements ApplicationContextAware {

    /**
     * Null until Spring calls setApplicationContext, so getBean throws NullPointerException before
     * then.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }
}
