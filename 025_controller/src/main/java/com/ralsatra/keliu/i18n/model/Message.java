/*
 * Carries one message text for a key in a locale. I18NServiceImpl.updateMessage stores it under
 * the supported locale that best matches this locale, which is not necessarily the locale itself.
 */
package com.ralsatra.keliu.i18n.model;

import java.util.Locale;

/**
 * One message of one locale: its key and its text.
 */
public class Message {

    private Locale locale;

    private String key;

    private String value;

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
