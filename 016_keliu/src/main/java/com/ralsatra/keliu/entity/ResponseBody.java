package com.ralsatra.keliu.entity;

import lombok.Data;

/**
 * The monitoring platform's reply: a code (200 when done), a message and the data.
 */
@Data
public class ResponseBody {
    private int code;
    private String msg;
    private Object data;
}
