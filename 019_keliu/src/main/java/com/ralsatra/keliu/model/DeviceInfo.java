/*
 * Holds a device's serial number, IP and type, as ChannelGroup.getSerialNumList returns them for
 * the device-list URI. The setters return this, so calls can be chained, and the JsonInclude
 * setting leaves null fields out of the JSON.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class DeviceInfo {
    private String serialNum;
    private String deviceIP;
    private String deviceType;

    public DeviceInfo(String serialNum, String deviceIP, String deviceType) {
        this.serialNum = serialNum;
        this.deviceIP = deviceIP;
        this.deviceType = deviceType;
    }

    /**
     * Leaves every field null until a setter runs.
     */
    public DeviceInfo() {
    }

    public String getSerialNum() {
        return serialNum;
    }

    public DeviceInfo setSerialNum(String serialNum) {
        this.serialNum = serialNum;
        return this;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public DeviceInfo setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public DeviceInfo setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }
}
