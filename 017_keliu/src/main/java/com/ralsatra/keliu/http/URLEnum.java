/*
 * Holds relative API paths; getURL joins the host and the path by plain concatenation, so target
 * "H" with PASSENGER_FLOW_URL gives "H/api/v1/camera/passenger".
 */
package com.ralsatra.keliu.http;

public enum URLEnum {

    /**
     * 设备注册
     */

    REGISTERED_URL("/api/v1/camera/register"),

    /**
     * 客流量上传
     */
    PASSENGER_FLOW_URL("/api/v1/camera/passenger"),

    /**
     * 人脸识别结果上传
     */

    FACE_RECOGNITION_RUL("/api/v1/camera/passenger/basic")



    ;

    private String value;


    URLEnum(String value) {
        this.value = value;
    }


    public String getURL(String target){
        return target+value;
    }
}
