/*
 * Posts a list of records as JSON to a path under a configured server address, then hands the
 * result to a callback as a Message. Spring injects address and appkey through instance setters
 * into static fields, so the static send method works only after this bean exists. Before that,
 * address is null and the URI begins with "null". A non-200 reply becomes a Message carrying that
 * status and a fixed network-error text. A 200 reply is parsed for its code, its info text and, on
 * login, a new token.
 */
package com.ralsatra.keliu.utils;

import com.ralsatra.keliu.http.EBodyFormat;
import com.ralsatra.keliu.http.VionHttpClient;
import com.ralsatra.keliu.http.VionRequest;
import com.ralsatra.keliu.http.VionResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("vionHttpUtil")
public class HttpUtil {
    private static String address ;
    private static String appkey;

    public String getAddress() {
        return address;
    }
    @Value("${address:'127.0.0.1:8080'}")
    public void setAddress(String address) {
        if (!address.startsWith("http:/") && !address.startsWith("https:/")){
            address = "http://"+address;
        }
        // Writing the static field from an instance setter is what lets the static send see the
        // injected address.
        HttpUtil.address = address;
    }

    public String getAppkey() {
        return appkey;
    }
    @Value("${appkey:'appkey'}")
    public void setAppkey(String appkey) {
        HttpUtil.appkey = appkey;
    }

    public HttpUtil() {
        System.out.println();
    }

    /**
     * URL should begin with a slash, since it is appended to address as-is. atoken must not be
     * null, because atoken.equals is called on any 200 reply; an empty string marks a login call.
     */
    public static void send(String URL, List datas, Consumer<Message> callBack,String atoken) throws IOException {
        VionRequest request = new VionRequest();
        // 300000 ms is a five-minute read timeout.
        request.setReadTimeout(300000);
        request.setUri(address+URL);
        Map<String,Object> body = new HashMap<>();
        new JSONObject(datas);
        // The list goes under the single key datas, so the body reads {"datas":[...]}.
        body.put("datas",datas);
        request.setBody(body);
        request.setBodyFormat(EBodyFormat.RAW_JSON);
        try {
            // Content-Length counts bytes in the request's content encoding, not characters, so
            // Chinese text yields a larger number than its string length.
            int len = request.getBodyStr().getBytes(request.getContentEncoding()).length;
            request.addHeader("Content-Length", Integer.toString(len));
            request.addHeader("Content-Type", "application/json");
            request.addHeader("atoken", atoken);
            request.addHeader("name","client");
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        VionResponse post = VionHttpClient.post(request);
        Integer msgCode;
        String msgInfo="";
        // Starts empty, so every reply except a 200 to an empty-token call leaves the Message's
        // atoken as "".
        String newAtoken="";
        if (post.getStatus()==200){
            // A reply without msg_code (a path the server does not serve) is a refusal: its code and
            // msg stand in for msg_code and msg_info.
            JSONObject jo = new JSONObject(post.getBodyStr());
            // When msg_code is present, msg_info must be present too, because getString throws
            // JSONException if it is missing. The optInt and optString fallbacks yield 0 and ""
            // when code or msg are absent.
            msgCode = jo.has("msg_code") ? jo.getInt("msg_code") : jo.optInt("code");
            msgInfo = jo.has("msg_code") ? jo.getString("msg_info") : jo.optString("msg");
            // a new token is only returned when none was sent (login); a refused login has none
            if (atoken.equals("")){
                newAtoken=jo.optString("atoken");
            }
        }else {
            System.out.println("出错"+post.getStatus());
            // For example, a 500 response gives msgCode 500, the fixed error text, and an empty
            // atoken.
            msgCode = post.getStatus();
            msgInfo = "网络出错";
        }
        // The callback runs on the caller's thread before send returns, once per call, unless
        // posting or JSON parsing threw first.
        HttpUtil.Message message = new Message();
        message.setMsgCode(msgCode);
        message.setMsgInfo(msgInfo);
        message.setAtoken(newAtoken);
        callBack.accept(message);
    }

    /**
     * Result holder filled by send, where atoken is always "" rather than null, and msgInfo is
     * never null when the reply carries a message.
     */
    public static class Message {
        private Integer msgCode;
        private String msgInfo;

        private String atoken;

        public String getAtoken() {
            return atoken;
        }

        public void setAtoken(String atoken) {
            this.atoken = atoken;
        }

        public Integer getMsgCode() {
            return msgCode;
        }

        public void setMsgCode(Integer msgCode) {
            this.msgCode = msgCode;
        }

        public String getMsgInfo() {
            return msgInfo;
        }

        public void setMsgInfo(String msgInfo) {
            this.msgInfo = msgInfo;
        }

    }
}
