package com.ralsatra.keliu.http;

/**
 * The HTTP status and body text of a VionHttpClient call.
 */
public class VionResponse {
    private final int status;
    private final String bodyStr;

    public VionResponse(int status, String bodyStr) {
        this.status = status;
        this.bodyStr = bodyStr;
    }

    public int getStatus() {
        return status;
    }

    public String getBodyStr() {
        return bodyStr;
    }
}
