package com.ralsatra.keliu.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a VionRequest over HttpURLConnection. The body is written in the request's encoding and the
 * reply read in it; an error status returns an empty body instead of throwing.
 */
public class VionHttpClient {

    public static VionResponse post(VionRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri()).openConnection();
        try {
            conn.setRequestMethod(HttpMethodName.POST.name());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setDoOutput(true);
            request.getHeaders().forEach(conn::setRequestProperty);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.getBodyStr().getBytes(request.getContentEncoding()));
            }
            int status = conn.getResponseCode();
            String body = "";
            if (status < 400) {
                try (InputStream in = conn.getInputStream()) {
                    body = new String(in.readAllBytes(), request.getContentEncoding());
                }
            }
            return new VionResponse(status, body);
        } finally {
            conn.disconnect();
        }
    }
}
