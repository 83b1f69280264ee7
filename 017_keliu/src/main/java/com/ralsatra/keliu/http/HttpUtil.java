/*
 * Posts models to a remote service as JSON and returns each response decoded as a JsonMessage.
 * Every call builds a fresh HttpClient aimed at the configured host plus a URLEnum path. The
 * passenger and face calls also send an authorization header, while registration does not.
 */
package com.ralsatra.keliu.http;

import com.ralsatra.keliu.model.Basic;
import com.ralsatra.keliu.model.Passenger;
import com.ralsatra.keliu.model.Regist;
import com.ralsatra.keliu.util.JsonMessageUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class HttpUtil {

    /**
     * Host prefix injected from configuration, with a default when the property is unset. URLEnum
     * paths start with a slash, so this value should not end with one.
     */
    @Value("${vion.receive.host:http://127.0.0.1}")
    private String target;

    public JsonMessageUtil.JsonMessage registered(Regist entity){
        return new HttpClient<JsonMessageUtil.JsonMessage>(URLEnum.REGISTERED_URL.getURL(target)).jsonType().post(entity, JsonMessageUtil.JsonMessage.class);
    }

    public JsonMessageUtil.JsonMessage passenger(Passenger entity){
        return new HttpClient<JsonMessageUtil.JsonMessage>(URLEnum.PASSENGER_FLOW_URL.getURL(target)).jsonType().addHeader("authorization","AUTH_TOKEN_PLACEHOLDER").post(entity, JsonMessageUtil.JsonMessage.class);
    }

    public JsonMessageUtil.JsonMessage faceRecognition(Basic entity){
        return new HttpClient<JsonMessageUtil.JsonMessage>(URLEnum.FACE_RECOGNITION_RUL.getURL(target)).jsonType().addHeader( "authorization","AUTH_TOKEN_PLACEHOLDER").post(entity, JsonMessageUtil.JsonMessage.class);

    }





}
