/*
 * Lists five HTTP request methods as a fixed set of enum values.
 */
package com.ralsatra.keliu.http;

public enum HttpMethodName {
    GET,
    POST,
    PUT,
    DELETE,
    HEAD
}
