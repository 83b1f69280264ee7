/*
 * Maps one snapshot row, joining the message's picture data with the device, channel and
 * organisation ids that the processing code looks up. Every accessor only reads or writes its
 * field. Nothing here derives one field from another: counttime, countdate and hour are set
 * separately, so the caller must keep them consistent, for example a counttime at 14:05 with hour
 * 14 and the countdate of that same day.
 */
package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * A row of d_channel_snapshot.
 */
public class ChannelSnapshot {
    /**
     * Each device and channel is kept both as a numeric id and as its serial string, so rows can
     * be looked up either way.
     */
    private Long deviceId;
    private String deviceSerialnum;
    private Long channelId;
    private String channelSerialnum;
    private Integer width;
    private Integer height;
    private String snapshot;
    private Long gateId;
    private Long mallId;
    private Long accountId;
    /**
     * Unlike CountDataContent, getCountdate returns the field as set and never derives it from
     * counttime.
     */
    private Date counttime;
    private Date countdate;
    /**
     * An Integer, so an unset hour reads back as null rather than 0.
     */
    private Integer hour;
    private String localIp;

    public Long getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }
    public String getDeviceSerialnum() {
        return deviceSerialnum;
    }
    public void setDeviceSerialnum(String deviceSerialnum) {
        this.deviceSerialnum = deviceSerialnum;
    }
    public Long getChannelId() {
        return channelId;
    }
    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }
    public String getChannelSerialnum() {
        return channelSerialnum;
    }
    public void setChannelSerialnum(String channelSerialnum) {
        this.channelSerialnum = channelSerialnum;
    }
    public Integer getWidth() {
        return width;
    }
    public void setWidth(Integer width) {
        this.width = width;
    }
    public Integer getHeight() {
        return height;
    }
    public void setHeight(Integer height) {
        this.height = height;
    }
    public String getSnapshot() {
        return snapshot;
    }
    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }
    public Long getGateId() {
        return gateId;
    }
    public void setGateId(Long gateId) {
        this.gateId = gateId;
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
    public Date getCounttime() {
        return counttime;
    }
    public void setCounttime(Date counttime) {
        this.counttime = counttime;
    }
    public Date getCountdate() {
        return countdate;
    }
    public void setCountdate(Date countdate) {
        this.countdate = countdate;
    }
    public Integer getHour() {
        return hour;
    }
    public void setHour(Integer hour) {
        this.hour = hour;
    }
    public String getLocalIp() {
        return localIp;
    }
    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }
}
