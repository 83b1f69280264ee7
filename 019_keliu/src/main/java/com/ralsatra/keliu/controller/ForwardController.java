/*
 * Forwards any HTTP request to a device connected over Netty and waits for the device's reply.
 * main answers the device list and file downloads locally. For other requests it checks the
 * device's heartbeat and channel in ChannelGroup, then validates the atoken against an auth
 * service, caching valid tokens for 30 minutes. getFlag then classifies the URI, ForwardService
 * serializes the request, and sendMessageAndGetResponse writes a Message and polls
 * ChannelGroup.ID_DATA_MAP until a reply appears under the same message id. getResponseBody then
 * saves a file through ForwardService or returns the reply body.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.Contains;
import com.ralsatra.keliu.enums.CodeEnum;
import com.ralsatra.keliu.enums.FlagEnums;
import com.ralsatra.keliu.enums.HttpRespCodeEnum;
import com.ralsatra.keliu.model.Message;
import com.ralsatra.keliu.model.MsgID;
import com.ralsatra.keliu.netty.ChannelGroup;
import com.ralsatra.keliu.service.ForwardService;
import com.ralsatra.keliu.util.JsonMessageUtil;
import com.ralsatra.keliu.util.Util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * 通用转发
 */
@RestController
public class ForwardController {

    private static final Logger log = LoggerFactory.getLogger(ForwardController.class);

    /**
     * Guards the read and the expiry removal on ATOKEN_MAP in verifyAtoken; the remote check and
     * the final put run outside it.
     */
    private static final Lock ATOKEN_LOCK = new ReentrantLock();

    /**
     * Maps each verified atoken to the time in milliseconds when the auth service last confirmed
     * it.
     */
    private static final Map<String, Long> ATOKEN_MAP = new ConcurrentHashMap<>();

    /**
     * Base URL of the auth service; a local default applies when the auth_url property is unset.
     */
    @Value("${auth_url:http://127.0.0.1:9191}")
    private String authUrlPre;

    @Resource
    private ForwardService forwardService;

    /**
     * 请求mapping, 做路由转发
     */
    @RequestMapping(value = "/**")
    public Object main(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // These two branches skip the serial number and atoken checks. Because this is a substring
        // test, any URI that contains the file fragment takes the download branch.
        if (request.getRequestURI().contains(Contains.URL_CONTAIN_DEVICE_LIST)) {
            return ChannelGroup.getSerialNumList();
        } else if (request.getRequestURI().contains(Contains.URL_CONTAIN_DOWNLOAD_FILE)) {
            forwardService.downloadFile(request, response);
            return null;
        }

        // With no header the lookup key is null, which normally finds no channel, so the request
        // ends with DEVICE_NOT_EXIST.
        String serialNum = request.getHeader("serialNum");

        Long heart = ChannelGroup.HEART_BEAT_MAP.get(serialNum);
        // With no heartbeat recorded, the current time is substituted and the gap is about zero,
        // so the device is not dropped here. Example: a heartbeat 6 minutes old gives 360000 ms,
        // which is more than 300000 ms, so the channel is unregistered and the next check fails.
        if (System.currentTimeMillis() - Optional.ofNullable(heart).orElse(System.currentTimeMillis()) > TimeUnit.MINUTES.toMillis(5)) {
            log.info("无法找到设备序列号:{}", serialNum);
            ChannelGroup.unregistered(serialNum);
        }

        if (ChannelGroup.getChannel(serialNum) == null) {
            return Util.getErrorMessage(HttpRespCodeEnum.DEVICE_NOT_EXIST);
        }

        // The device check runs first, so an unknown device gets DEVICE_NOT_EXIST even when the
        // atoken is bad.
        if (!verifyAtoken(request.getHeader("atoken"))) {
            return JsonMessageUtil.getErrorJsonMsg("atoken校验失败");
        }

        // 第一步: 根据request获取发送给客户端的数据
        FlagEnums flag = getFlag(request);
        // For UPLOAD_FLAG the payload must be Base64 text, because sendMessageAndGetResponse
        // decodes it before sending.
        String data = forwardService.request2String(request, flag);

        // 第二步: 根据数据创建消息并发送， 同步等待响应结果
        HashMap responseMap;
        try {
            responseMap = sendMessageAndGetResponse(serialNum, data, flag);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return JsonMessageUtil.getErrorJsonMsg(e.getMessage());
        }

        // 第三步: 根据结果返回数据
        if (Integer.parseInt(String.valueOf(responseMap.get("status_code"))) != CodeEnum.HTTP_CODE_200.value) {
            return JsonMessageUtil.getErrorJsonMsg((String)responseMap.get("status_msg"));
        }

        return getResponseBody(responseMap, flag, serialNum);
    }

    /**
     * 根据请求URL判断业务类型
     */
    private FlagEnums getFlag(HttpServletRequest request) {
        // 业务流程
        String uri = request.getRequestURI();
        // The first substring match wins. Firmware and model upgrades both become UPLOAD_FLAG, the
        // log download and settings backup both become DOWNLOAD_FLAG, and anything else is
        // GENERAL_FLAG.
        if (uri.contains(Contains.URL_CONTAIN_UPGRADE_FIRMWARE)) {
            return FlagEnums.UPLOAD_FLAG;
        } else if (uri.contains(Contains.URL_CONTAIN_UPGRADE_MODEL)) {
            return FlagEnums.UPLOAD_FLAG;
        } else if (uri.contains(Contains.URL_CONTAIN_SCREENSHOT)) {
            return FlagEnums.SCREENSHOT_FLAG;
        } else if (uri.contains(Contains.URL_CONTAIN_DOWNLOAD_LOG)) {
            return FlagEnums.DOWNLOAD_FLAG;
        } else if (uri.contains(Contains.URL_CONTAIN_SETTINGS_BACKUP)) {
            return FlagEnums.DOWNLOAD_FLAG;
        }

        return FlagEnums.GENERAL_FLAG;

    }

    /**
     * 根据请求数据，发送给客户端并接收响应数据
     */
    private HashMap sendMessageAndGetResponse(String serialNum, String requestData, FlagEnums flag) throws InterruptedException, IOException {
        int msgId = MsgID.getId();
        // A null value marks the id as pending; the wait loop below treats null as not yet
        // answered.
        ChannelGroup.ID_DATA_MAP.put(msgId, null);

        int commandValue;
        // GENERAL_FLAG maps to COMMAND_CONTROL and UPLOAD_FLAG to COMMAND_UPLOAD_FILE; screenshot
        // and download both use COMMAND_GENERAL_COMMAND.
        if (flag == FlagEnums.GENERAL_FLAG) {
            commandValue = CodeEnum.COMMAND_CONTROL.value;
        } else if (flag == FlagEnums.UPLOAD_FLAG) {
            commandValue = CodeEnum.COMMAND_UPLOAD_FILE.value;
        } else {
            commandValue = CodeEnum.COMMAND_GENERAL_COMMAND.value;
        }


        Message msg;
        // Upload payloads are Base64-decoded to raw bytes; all other payloads are logged and sent
        // as UTF-8 text.
        if (flag == FlagEnums.UPLOAD_FLAG) {
            msg = new Message(
                    CodeEnum.DEFAULT_VERSION.value,
                    commandValue,
                    msgId,
                    Base64.getDecoder().decode(requestData));

        } else {
            log.info("发送请求:{}",requestData);
            msg = new Message(
                    CodeEnum.DEFAULT_VERSION.value,
                    commandValue,
                    msgId,
                    requestData.getBytes(Charset.forName("utf-8")));

        }

        // Blocks until the Netty write completes.
        ChannelGroup.sendMessage(serialNum, msg);

        long begin = System.currentTimeMillis();
        // Polls every 200 ms for up to 30 minutes (1800000 ms) and holds this request thread the
        // whole time; main catches the timeout exception.
        while (ChannelGroup.ID_DATA_MAP.get(msgId) == null) {
            Thread.sleep(200L);
            if (System.currentTimeMillis() - begin > TimeUnit.MINUTES.toMillis(30)) {
                throw new RuntimeException("请求超时");
            }
        }

        String responseData = ChannelGroup.ID_DATA_MAP.get(msgId);
        // Removing the id after reading keeps answered requests out of the map.
        ChannelGroup.ID_DATA_MAP.remove(msgId);
        // 解析结果
        HashMap allResposne = Util.json2Map(responseData);
        HashMap deviceResponse = (HashMap) allResposne.get("response");
        if(flag.equals(FlagEnums.DOWNLOAD_FLAG) || flag.equals(FlagEnums.SCREENSHOT_FLAG)) {
            deviceResponse.put("file_name",allResposne.get("file_name"));
        }

        return deviceResponse;
    }

    /**
     * 根据结果返回最终数据
     */
    private Object getResponseBody(HashMap response, FlagEnums flag, String serialnum) throws IOException {

        // Screenshot and download replies go to ForwardService with the serial number; other flags
        // return response_body unchanged.
        if (flag == FlagEnums.SCREENSHOT_FLAG) {
            return forwardService.saveScreenShotFromResponse(response,serialnum);
        } else if (flag == FlagEnums.DOWNLOAD_FLAG) {
            return forwardService.saveOtherFileFromResponse(response,serialnum);
        }

        // 其它接口，直接返回response_body
        return response.get("response_body");
    }

    /**
     * 校验atoken合法性, 和缓存
     */
    private boolean verifyAtoken(String atoken) {
        // A missing atoken fails at once, without contacting the auth service.
        if (atoken == null) {
            return false;
        }

        try {
            // A cached token younger than 30 minutes passes without a remote call, and an older
            // one is removed and verified again. Example: a token cached 10 minutes ago gives
            // 600000, which is less than 1800000, so the method returns true.
            ATOKEN_LOCK.lock();
            Long old = ATOKEN_MAP.get(atoken);
            if (old != null) {
                if (System.currentTimeMillis() - old < TimeUnit.MINUTES.toMillis(30)) {
                    return true;
                }
                ATOKEN_MAP.remove(atoken);
            }
        } finally {
            ATOKEN_LOCK.unlock();
        }

        // The token is sent both in the path and as a header; any non-null username in the JSON
        // body counts as valid.
        String url = authUrlPre + "/api/v1/auth/users/atoken/" + atoken;

        RestTemplate restTemplate = new RestTemplate();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("effect","operation");
        httpHeaders.add("atoken",atoken);

        HttpEntity<String> entity = new HttpEntity<>("",httpHeaders);

        try{

            ResponseEntity<HashMap> response = restTemplate.exchange(url,HttpMethod.GET,entity,HashMap.class);
            if (response.getBody() == null || response.getBody().get("username") == null) {
                return false;
            }

        } catch (Exception e) {
            // Any failure, including non-2xx statuses that RestTemplate raises as exceptions,
            // counts as invalid and is not cached.
            log.error("atoken校验时出错");
            return false;
        }

        // Only successful checks are cached, stamped with the current time.
        ATOKEN_MAP.put(atoken, System.currentTimeMillis());
        return true;
    }
}
