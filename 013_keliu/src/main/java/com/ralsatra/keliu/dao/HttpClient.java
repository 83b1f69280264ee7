/*
 * Calls an external auth service over HTTP on behalf of the app. login posts the user's name and
 * password as JSON and wraps the token in the returned user as a login result, while checkAToken
 * asks the service which user a token belongs to. Both build their URL from the configured auth
 * host, and each call makes its own RestTemplate, so the two methods share nothing but that host.
 * A failed login becomes MyException(LOGIN_ERROR), while a failed token check becomes null.
 */
package com.ralsatra.keliu.dao;

import com.alibaba.fastjson.JSONObject;
import com.ralsatra.keliu.enums.ResultEnum;
import com.ralsatra.keliu.exception.MyException;
import com.ralsatra.keliu.model.User;
import com.ralsatra.keliu.utils.ResultUtil;
import com.ralsatra.keliu.vo.ResultVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class HttpClient {
    private static final Logger log = LoggerFactory.getLogger(HttpClient.class);

    @Value("${auth.url:}")
    private String AUTH_URL;

    public ResultVO<Object> login(User user) throws MyException {
        String url = "http://" + AUTH_URL + "/api/v1/auth" + "/users/login";
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        //设置超时时间
        factory.setConnectTimeout(5000);
        // Connect and read are each limited to 5000 ms, so a stalled auth service ends in the
        // catch below instead of blocking the caller.
        factory.setReadTimeout(5000);
        RestTemplate restTemplate = new RestTemplate(factory);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.APPLICATION_JSON_UTF8);
        JSONObject params = new JSONObject();
        params.put("username", user.getUsername());
        params.put("password", user.getPassword());
        HttpEntity<JSONObject> requestEntity = new HttpEntity<>(params, httpHeaders);
        ResponseEntity<User> response;
        try {
            // With the default error handler, a 4xx or 5xx reply is thrown as an exception and
            // handled by the catch just like a network error.
            response = restTemplate.postForEntity(url, requestEntity, User.class);
            log.info("登录成功 ===============【{}】", user.getUsername());
            // Only the atoken of the returned user reaches the caller.
            return ResultUtil.loginSuccess(response.getBody().getAtoken());
        } catch (Exception e) {
            e.printStackTrace();
            log.error("failed login===============[{}]", user.getUsername());
            // Every exception inside the try is reported to the caller as the same LOGIN_ERROR.
            throw new MyException(ResultEnum.LOGIN_ERROR);
        }
    }

    public User checkAToken(String atoken) {
        if (atoken == null) {
            return null;
        }
        String url = "http://" + AUTH_URL + "/api/v1/auth" + "/users/atoken/" + atoken;
        // Plain RestTemplate, so the 5-second timeouts set in login do not apply here.
        RestTemplate restTemplate = new RestTemplate();
        HttpHeaders httpHeaders = new HttpHeaders();
        // The token is sent both in the path and in the atoken header.
        httpHeaders.add("effect", "operation");
        httpHeaders.add("atoken", atoken);
        HttpEntity<String> entity = new HttpEntity<String>("", httpHeaders);
        ResponseEntity<User> response;
        try {
            response = restTemplate.exchange(url, HttpMethod.GET, entity, User.class);
            // A reply whose user has no username is treated as an unknown token, the same as a
            // failure.
            if (response.getBody().getUsername() == null) {
                return null;
            }
            return response.getBody();
        } catch (Exception e) {
            log.error("atoken校验时出错");
            // The exception is not logged, and an unknown token and an unreachable service both
            // give null.
            return null;
        }
    }
}
