package com.ralsatra.keliu.http;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.constant.SystemConstants;

import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * An HTTP request for VionHttpClient: target, headers, body and how the body is written. Dates in a
 * JSON body go out as epoch milliseconds; formatted dates use the JVM's time zone.
 */
public class VionRequest {
    private static final ObjectMapper MAPPER = new ObjectMapper().setTimeZone(TimeZone.getDefault());

    private String uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Map<String, Object> body;
    private EBodyFormat bodyFormat;
    private String contentEncoding = SystemConstants.DEFAULT_ENCODING;
    private int readTimeout;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBody(Map<String, Object> body) {
        this.body = body;
    }

    public void setBodyFormat(EBodyFormat bodyFormat) {
        this.bodyFormat = bodyFormat;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * The body map as a JSON object (the only format its caller sets, RAW_JSON).
     */
    public String getBodyStr() {
        try {
            return MAPPER.writeValueAsString(body);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
