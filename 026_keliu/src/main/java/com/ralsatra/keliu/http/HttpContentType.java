/*
 * Fields of an interface are implicitly public, static and final, so these MIME type strings act
 * as shared constants.
 */
package com.ralsatra.keliu.http;

public interface HttpContentType {

    final String FORM_DATA = "multipart/form-data";

    final String JSON_DATA = "application/json";

    final String FORM_URLENCODE_DATA = "application/x-www-form-urlencoded";
}
