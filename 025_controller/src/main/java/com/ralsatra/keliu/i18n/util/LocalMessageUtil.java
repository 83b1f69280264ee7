package com.ralsatra.keliu.i18n.util;

import com.ralsatra.keliu.i18n.service.I18NService;
import com.ralsatra.keliu.i18n.service.impl.I18NServiceImpl;

import java.text.MessageFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Messages in the locale of the current request (Accept-Language; else the machine's), read from
 * the program's I18NService so that updates show. Outside a Spring context it reads the message
 * files itself.
 */
@Component
public class LocalMessageUtil {

    private static I18NService i18nService;

    @Autowired
    public void setI18nService(I18NService service) {
        LocalMessageUtil.i18nService = service;
    }

    private static synchronized I18NService service() {
        if (i18nService == null) {
            i18nService = new I18NServiceImpl();
        }
        return i18nService;
    }

    public static String getMessage(String key) {
        return service().getMessage(LocaleContextHolder.getLocale(), key);
    }

    /**
     * The message with its {0}, {1}... placeholders filled from args.
     */
    public static String getMessage(String key, Object[] args) {
        String message = getMessage(key);
        return message == null || args == null ? message : MessageFormat.format(message, args);
    }

    /**
     * The message of the class's own key ("SimpleName.key") where there is one, else of key.
     */
    public static String getMessage(String key, Class clazz) {
        String message = getMessage(clazz.getSimpleName() + "." + key);
        return message != null ? message : getMessage(key);
    }
}
