/*
 * Loads one properties file per supported locale at construction into an ordered map of per-locale
 * message maps, then answers lookups and updates from memory. Every lookup first maps the
 * requested locale to a supported one through supported(), so the per-locale map it reads is never
 * missing. Updates change only the in-memory maps; later lookups see them, and the files stay
 * unchanged.
 */
package com.ralsatra.keliu.i18n.service.impl;

import com.ralsatra.keliu.i18n.model.Message;
import com.ralsatra.keliu.i18n.service.I18NService;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Reads the message files that ship with the program (i18n/messages_&lt;locale&gt;.properties, UTF-8),
 * one per supported locale, and keeps the updates in memory. The first locale is the default.
 */
@Service
public class I18NServiceImpl implements I18NService {

    private static final List<Locale> SUPPORT_LOCALES = Arrays.asList(Locale.SIMPLIFIED_CHINESE, Locale.US);

    private static final String MESSAGE_FILE = "i18n/messages_%s.properties";

    private final Map<Locale, Map<String, String>> messages = new LinkedHashMap<>();

    public I18NServiceImpl() {
        for (Locale locale : SUPPORT_LOCALES) {
            Properties properties = new Properties();
            // The file name uses Locale.toString, e.g. messages_zh_CN.properties and
            // messages_en_US.properties. The UTF-8 reader matters because Properties.load on a raw
            // stream assumes ISO-8859-1.
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(String.format(MESSAGE_FILE, locale))) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // A ConcurrentHashMap lets updateMessage write while requests read; the outer map is
            // filled only in this constructor.
            Map<String, String> localeMessages = new ConcurrentHashMap<>();
            properties.forEach((k, v) -> localeMessages.put(k.toString(), v.toString()));
            messages.put(locale, localeMessages);
        }
    }

    @Override
    public Map<String, Map<String, String>> getMessages() {
        Map<String, Map<String, String>> all = new LinkedHashMap<>();
        // Each locale's messages are copied into a TreeMap, sorted by key, so callers cannot
        // change the stored messages through the result.
        messages.forEach((locale, localeMessages) -> all.put(locale.toString(), new TreeMap<>(localeMessages)));
        return all;
    }

    @Override
    public Map<String, String> getMessages(Locale locale) {
        return new TreeMap<>(messages.get(supported(locale)));
    }

    @Override
    public String getMessage(Locale locale, String key) {
        return messages.get(supported(locale)).get(key);
    }

    @Override
    public void updateMessage(Message message) {
        messages.get(supported(message.getLocale())).put(message.getKey(), message.getValue());
    }

    /**
     * "en_US" and "en-US" both give en_US.
     */
    @Override
    public Locale buildLocale(String locale) {
        return StringUtils.parseLocale(locale);
    }

    @Override
    public List<Locale> getSupportLocales() {
        return SUPPORT_LOCALES;
    }

    /**
     * The locale itself when supported, else the first supported one of its language, else the
     * default.
     */
    private Locale supported(Locale locale) {
        if (messages.containsKey(locale)) {
            return locale;
        }
        for (Locale s : SUPPORT_LOCALES) {
            // For example, en_GB is not stored but shares the language en with en_US and gets that
            // locale; fr_FR matches nothing and falls back to zh_CN.
            if (s.getLanguage().equals(locale.getLanguage())) {
                return s;
            }
        }
        return SUPPORT_LOCALES.get(0);
    }
}
