/*
 * Names three request body layouts: form key-value pairs, raw JSON, and a raw JSON array.
 */
package com.ralsatra.keliu.http;

public enum EBodyFormat {

    FORM_KV,
    RAW_JSON,
    RAW_JSON_ARRAY
    ;

}
