/*
 * Calls the message endpoints with different Accept-Language headers and checks the locale list,
 * an update to one locale, and the lookups. The lookups by path are chosen by the path's locale,
 * while /i18n/hello follows the header.
 */
package com.ralsatra.keliu.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralsatra.keliu.ContextTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/** The message endpoints over the message files of the two supported locales. */
class I18NTest extends ContextTest {

    @Autowired
    private TestRestTemplate rest;

    /**
     * Sends a GET with the given Accept-Language and returns one field of the JSON reply map.
     */
    private Object reply(String url, String language, String field) {
        HttpHeaders headers = new HttpHeaders();
        headers.set(HttpHeaders.ACCEPT_LANGUAGE, language);
        return rest.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody().get(field);
    }

    private Object data(String url, String language) {
        return reply(url, language, "data");
    }

    @Test
    void listsUpdatesAndReturnsMessagesForTwoLocales() {
        assertEquals(List.of("zh_CN", "en_US"), data("/i18n/supportLocales", "en"));
        // "en" is updated, as it is read, as en_US
        Map<String, Map<String, String>> updated = (Map<String, Map<String, String>>) rest.postForObject(
                "/i18n/messages/en", Map.of("key", "I9greeting", "value", "Hello I9"), Map.class).get("data");
        assertEquals("Hello I9", updated.get("en_US").get("I9greeting"));
        // The key added to en_US is absent from zh_CN, so an update stays in its own locale.
        assertNull(updated.get("zh_CN").get("I9greeting"));
        // Asked with header zh, the en in the path still decides which messages come back.
        assertEquals("Hello I9", ((Map<String, String>) data("/i18n/messages/en", "zh")).get("I9greeting"));
        assertEquals("更新", ((Map<String, String>) data("/i18n/messages/zh_CN", "en")).get("update"));
        assertEquals("Update", ((Map<String, Map<String, String>>) data("/i18n/messages", "zh")).get("en_US").get("update"));
        // hello's message is a String, so JsonMessageUtil puts it in msg
        assertEquals("Update", reply("/i18n/hello", "en-US", "msg"));
        // The same call with zh-CN gives the zh_CN value of update, so hello picks its locale from
        // the header.
        assertEquals("更新", reply("/i18n/hello", "zh-CN", "msg"));
    }
}
