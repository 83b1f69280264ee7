package com.ralsatra.keliu.i18n.util;

import com.ralsatra.keliu.i18n.service.I18NService;

import java.text.MessageFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Messages in the locale of the current request (Accept-Language; else the machine's), read from
 * the program's I18NService so that updates show.
 */
@Component
public class LocalMessageUtil {

    private static I18NService i18nService;

    @Autowired
    public void setI18nService(I18NService service) {
        LocalMessageUtil.i18nService = service;
    }

    public static String getMessage(String key) {
        return i18nService.getMessage(LocaleContextHolder.getLocale(), key);
    }

    /**
     * The message with its {0}, {1}... placeholders filled from args.
     */
    public static String getMessage(String key, Object[] args) {
        return MessageFormat.format(getMessage(key), args);
    }
}
