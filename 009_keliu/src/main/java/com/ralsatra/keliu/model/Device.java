/*
 * Maps one device row and is also used as the JSON shape of a device. Because of the class-level
 * NON_NULL rule, any field the query left null is left out of the JSON, not written as null. Every
 * accessor only reads or writes its field.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * 设备 (b_device); the open API lists it with snake_case names and leaves out what the query did not select.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Device implements Serializable {
    private Long id;
    private String serialnum;
    private String name;
    /**
     * A Short status; no values are defined here.
     */
    private Short status;
    private Long mallId;
    private Long accountId;
    private String mac;
    @JsonProperty("channel_count")
    private Integer channelCount;
    @JsonProperty("local_ip")
    private String localIp;
    /**
     * How this Date is written in JSON depends on the ObjectMapper's settings, since no format
     * annotation is given here.
     */
    @JsonProperty("modify_time")
    private Date modifyTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSerialnum() {
        return serialnum;
    }

    public void setSerialnum(String serialnum) {
        this.serialnum = serialnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(Integer channelCount) {
        this.channelCount = channelCount;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Long getMallId() {
        return mallId;
    }

    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
}
