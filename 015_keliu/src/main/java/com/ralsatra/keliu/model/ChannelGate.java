/*
 * Plain mutable bean pairing a String serial number with a boxed Long gate id; both stay null
 * until their setters run.
 */
package com.ralsatra.keliu.model;

public class ChannelGate {

    private String serialNum;

    private Long gateId;

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public Long getGateId() {
        return gateId;
    }

    public void setGateId(Long gateId) {
        this.gateId = gateId;
    }
}
