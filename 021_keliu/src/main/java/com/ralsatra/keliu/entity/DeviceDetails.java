/*
 * Carries one device's mall, gate, serial number, IP and model type, plus the operation entries
 * gathered for it. The log service reads type, IP and serial number, then fills operateList.
 * Because of the NON_NULL annotation, Jackson leaves out every field that is still null when
 * serializing, so a device with no new operations has no operateList key.
 */
package com.ralsatra.keliu.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * 设备基本信息与日志
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeviceDetails {
    private String mallUnid;
    private String mallName;
    private String gateUnid;
    private String gateName;
    /**
     * Also keys the shared modification-time maps and names the downloaded local config copies.
     */
    private String deviceSerialNum;
    private String deviceIP;
    /**
     * A null type, or one containing VIONCOUNT_HARD_4418, makes the second-generation log service
     * handle this device.
     */
    private String type;
    /**
     * Set only when at least one new operation was found; otherwise it keeps whatever value it
     * already had.
     */
    private List<Operate> operateList;
    private Long mallId;
    private Long gateId;

    public String getMallUnid() {
        return mallUnid;
    }

    public void setMallUnid(String mallUnid) {
        this.mallUnid = mallUnid;
    }

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public String getGateUnid() {
        return gateUnid;
    }

    public void setGateUnid(String gateUnid) {
        this.gateUnid = gateUnid;
    }

    public String getGateName() {
        return gateName;
    }

    public void setGateName(String gateName) {
        this.gateName = gateName;
    }

    public String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    public void setDeviceSerialNum(String deviceSerialNum) {
        this.deviceSerialNum = deviceSerialNum;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Operate> getOperateList() {
        return operateList;
    }

    public void setOperateList(List<Operate> operateList) {
        this.operateList = operateList;
    }

    public Long getMallId() {
        return mallId;
    }

    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }

    public Long getGateId() {
        return gateId;
    }

    public void setGateId(Long gateId) {
        this.gateId = gateId;
    }
}
