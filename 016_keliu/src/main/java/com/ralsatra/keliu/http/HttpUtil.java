/*
 * Sends the client's JSON calls to the platform through HttpClient: registration that retries
 * until it is accepted, heartbeats, alarm templates, monitoring-point updates and WeChat bind
 * requests, plus three instance uploads to a configured receiver. The static calls build their
 * address from URLS. The instance calls need the bean's injected target, so they must go through
 * the Spring-managed instance. Heartbeats depend on Global.CLIENT_UNID, which the result of
 * registration supplies. Alarm templates that fail to send are kept in a shared static list and
 * resent with the next alarm call.
 */
package com.ralsatra.keliu.http;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.entity.Resource;
import com.ralsatra.keliu.entity.ResponseBody;
import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.enumeration.URLS;
import com.ralsatra.keliu.model.Basic;
import com.ralsatra.keliu.model.Passenger;
import com.ralsatra.keliu.model.Regist;
import com.ralsatra.keliu.util.JsonMessageUtil;
import com.ralsatra.keliu.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class HttpUtil {
    private static final Logger log = LoggerFactory.getLogger(HttpUtil.class);
    /**
     * Templates awaiting a successful send; alarm adds to it and empties it only after an OK
     * response.
     */
    private static final List<Template> STORAGE = new ArrayList<>();


    public static void clearStorage() {
        STORAGE.clear();
    }

    /**
     * 客户端注册
     *
     * @param name
     * @param localIp
     * @param atoken  the platform's access token (atoken)
     * @return
     */
    public static String register(String name, String localIp, String atoken) {
        log.info("---------开始客户端注册--------");
        // Never returns null; it blocks its caller until the platform replies with code 200,
        // retrying every 10 seconds.
        while (true) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", name);
            map.put("localIp", localIp);
            map.put("description", "我是一个客户端");
            HttpClient<HashMap<String, String>> client = new HttpClient<>(URLS.REGISTER);
            ResponseBody response = client
                    .jsonType()
                    .addHeader("atoken", atoken)
                    .post(map, ResponseBody.class);
            if (response != null && response.getCode() == HttpStatus.OK.value()) {
                // The data payload is read as a string map whose clientUnid entry becomes the id
                // this client uses for heartbeats.
                HashMap<String, String> data = (HashMap<String, String>) response.getData();
                String unid = data.get("clientUnid");
                log.info("-------注册成功,客户端UNID:{}------", unid);
                return unid;
            } else {
                log.info("------------注册失败，10秒后重试---------");
                try {
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送心跳
     */
    public static void heartBeat(String atoken) {
        // No beat is sent until registration has stored a unid in Global.CLIENT_UNID.
        if (Util.isEmpty(Global.CLIENT_UNID)) {
            log.error("---------客户端UNID为空,发送心跳失败--------");
            return;
        }
        log.info("--------开始发送心跳---------");
        HashMap<String, String> map = new HashMap<>();
        map.put("unid", Global.CLIENT_UNID);
        map.put("heartbeatTime", Util.getNowStr());
        map.put("name", Global.CLIENT_NAME);
        HttpClient<HashMap<String, String>> client = new HttpClient<>(URLS.HEART_BEAT);
        ResponseBody response = client
                .jsonType()
                .addHeader("atoken", atoken)
                .post(map, ResponseBody.class);
        // A failure is only logged; the next scheduled beat is the retry.
        if (response != null && response.getCode() == HttpStatus.OK.value()) {
            log.info("--------心跳更新成功-------");
        } else {
            log.info("----------心跳更新失败----------");
        }
    }


    /**
     * 微信推送模板.
     *
     * @param templates the templates
     */
    public static synchronized void alarm(List<Template> templates) {
        // Drops any stored template equal to an incoming one by Template.equals, so a template
        // resent after a failure is posted once. Example: a failed call with A and B leaves [A,
        // B]; a next call with B and C removes B and appends both, posting [A, B, C].
        for (Template indexTemplate : templates) {
            if (STORAGE.contains(indexTemplate))
                STORAGE.remove(indexTemplate);
        }
        STORAGE.addAll(templates);
        HttpClient<List<Template>> client = new HttpClient<>(URLS.ALARM_TEMPLATE_SEND);
        ResponseBody response = client
                .jsonType()
                .addHeader("authorization", "132456")
                .post(STORAGE, ResponseBody.class);
        if (response != null && response.getCode() == HttpStatus.OK.value()) {
            log.info("----------发送警告信息成功--------");
            // Only an OK reply clears the backlog; on failure every template stays for the next
            // call.
            STORAGE.clear();
        } else {
            log.error("--------发送警告信息失败---------");
        }
    }

    /**
     * 更新监控点.
     *
     * @param resources the resources
     * @return the response body
     */
    public static ResponseBody resources(List<Resource> resources) {
        // The list is wrapped under a resources key, and the reply is returned unchecked for the
        // caller to inspect.
        Map<String, List<Resource>> map = new HashMap<>();
        map.put("resources", resources);
        HttpClient<Map<String, List<Resource>>> client = new HttpClient<>(URLS.RESOURCES);
        return client.jsonType().addHeader("authorization", "123456").post(map, ResponseBody.class);
    }

    /**
     * 获取微信绑定地址.
     *
     * @param resources the resources
     * @return the response body
     */
    public static ResponseBody wechatBind(List<Resource> resources) {
        // Same resources-wrapped body as resources(), posted to the WeChat bind endpoint and
        // returned unchecked.
        Map<String, List<Resource>> map = new HashMap<>();
        map.put("resources", resources);
        HttpClient<Map<String, List<Resource>>> client = new HttpClient<>(URLS.RESOURCES_BIND_WECHAT_URL);
        return client.jsonType().addHeader("authorization", "123456").post(map, ResponseBody.class);
    }

    /**
     * The device-data receiver of 017's simulator (vion.receive.host, without a trailing '/').
     */
    @Value("${vion.receive.host}")
    private String target;

    /**
     * Registration sends no authorization header, unlike the two uploads below.
     */
    public JsonMessageUtil.JsonMessage registered(Regist entity){
        return new HttpClient<JsonMessageUtil.JsonMessage>(URLEnum.REGISTERED_URL.getURL(target)).jsonType().post(entity, JsonMessageUtil.JsonMessage.class);
    }

    /**
     * Each upload builds its address from URLEnum with the injected target as base, so it needs
     * target set by Spring injection.
     */
    public JsonMessageUtil.JsonMessage passenger(Passenger entity){
        return new HttpClient<JsonMessageUtil.JsonMessage>(URLEnum.PASSENGER_FLOW_URL.getURL(target)).jsonType().addHeader("authorization","AUTH_TOKEN_PLACEHOLDER").post(entity, JsonMessageUtil.JsonMessage.class);
    }

    public JsonMessageUtil.JsonMessage faceRecognition(Basic entity){
        return new HttpClient<JsonMessageUtil.JsonMessage>(URLEnum.FACE_RECOGNITION_RUL.getURL(target)).jsonType().addHeader( "authorization","AUTH_TOKEN_PLACEHOLDER").post(entity, JsonMessageUtil.JsonMessage.class);
    }
}
