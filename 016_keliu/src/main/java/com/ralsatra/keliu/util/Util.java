package com.ralsatra.keliu.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.enums.HttpRespCodeEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Util {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static JsonMessageUtil.JsonMessage getErrorMessage(HttpRespCodeEnum codeEnum) {
        return new JsonMessageUtil.JsonMessage(codeEnum.code, codeEnum.msg, null);
    }

    /**
     * Nested objects come back as LinkedHashMap (a HashMap), whole numbers as Integer (Long when too big).
     */
    public static HashMap json2Map(String json) throws JsonProcessingException {
        return OBJECT_MAPPER.readValue(json, HashMap.class);
    }
}
