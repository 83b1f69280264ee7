package com.ralsatra.keliu.i18n.service;

import com.ralsatra.keliu.i18n.model.Message;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The program's messages in each supported locale.
 */
public interface I18NService {

    /**
     * Every supported locale's messages, keyed by the locale ("zh_CN").
     */
    Map<String, Map<String, String>> getMessages();

    /**
     * The messages of the supported locale that fits the given one best.
     */
    Map<String, String> getMessages(Locale locale);

    /**
     * The text of one key in the supported locale that fits the given one best; null when unknown.
     */
    String getMessage(Locale locale, String key);

    /**
     * Sets the text of one key of a supported locale.
     */
    void updateMessage(Message message);

    Locale buildLocale(String locale);

    List<Locale> getSupportLocales();
}
