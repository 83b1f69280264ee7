package com.ralsatra.keliu.util;

import lombok.Getter;
import lombok.Setter;

/**
 * Builds the JSON reply {code, msg, data} of the REST endpoints; codes come from {@link Constants}.
 */
public class JsonMessageUtil {

    public static JsonMessage getSuccessJsonMsg(String msg, Object data) {
        return new JsonMessage(Constants.APP_CODE_SUCCESS, msg, data);
    }

    public static JsonMessage getSuccessJsonMsg(String msg) {
        return getSuccessJsonMsg(msg, null);
    }

    public static JsonMessage getSuccessJsonMsg(Object data) {
        return getSuccessJsonMsg("success", data);
    }

    public static JsonMessage getErrorJsonMsg(String msg) {
        return new JsonMessage(Constants.APP_CODE_ERROR, msg, null);
    }

    /**
     * The reply body; the no-argument constructor and setters let Jackson read it back.
     */
    @Setter
    @Getter
    public static class JsonMessage {
        private int code;
        private String msg;
        private Object data;

        public JsonMessage() {
        }

        public JsonMessage(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }
}
