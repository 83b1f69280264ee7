/*
 * Holds one counting record of in and out numbers for a device channel, gate, mall and account at
 * a count time and date, as a bean with plain getters and setters. Two name pairs
 * (countDate/countdate and countTime/counttime) reach the same fields. The hour is computed from
 * the count time rather than read from storage.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;

/**
 * Base of FloorCountData, which reuses every field and accessor here.
 */
public class CountDataBase extends BaseModel {
    private Integer innum;

    private Integer outnum;

    private Date counttime;

    private Date countdate;

    private String deviceSerialnum;

    private String channelSerialnum;

    /**
     * Primitive, so it starts at 0 and can never be null, unlike the Integer counts.
     */
    private int status;

    private Long mallId;

    private Long accountId;

    private Long gateId;

    /**
     * Holds only what setHour stores; toString prints neither this nor the derived hour.
     */
    private Integer hour;

    public Integer getInnum() {
        return innum;
    }

    public void setInnum(Integer innum) {
        this.innum = innum;
    }

    public Integer getOutnum() {
        return outnum;
    }

    public void setOutnum(Integer outnum) {
        this.outnum = outnum;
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

    public String getDeviceSerialnum() {
        return deviceSerialnum;
    }

    public void setDeviceSerialnum(String deviceSerialnum) {
        this.deviceSerialnum = deviceSerialnum;
    }

    public String getChannelSerialnum() {
        return channelSerialnum;
    }

    public void setChannelSerialnum(String channelSerialnum) {
        this.channelSerialnum = channelSerialnum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getGateId() {
        return gateId;
    }

    public void setGateId(Long gateId) {
        this.gateId = gateId;
    }

    /**
     * Always derived from getCountTime() (counttime here) through DateUtil. The value passed to setHour is never read
     * here, so change the count time to change the hour.
     */
    public Integer getHour() {
        return DateUtil.getHour(getCountTime());
    }

    /**
     * The batch jobs' names for countdate and counttime.
     */
    public Date getCountDate() {
        return getCountdate();
    }

    /**
     * Writes the same field as setCountdate, so the last call of either wins.
     */
    public void setCountDate(Date countDate) {
        setCountdate(countDate);
    }

    public Date getCountTime() {
        return getCounttime();
    }

    /**
     * Writes counttime, so it also moves the value getHour derives.
     */
    public void setCountTime(Date countTime) {
        setCounttime(countTime);
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    @Override
    public String toString() {
        // Prints the raw fields directly rather than through the getters, so the hour and any
        // subclass field such as a floor id are not shown.
        return "{" +
                "innum=" + innum +
                ", outnum=" + outnum +
                ", counttime=" + counttime +
                ", countdate=" + countdate +
                ", deviceSerialnum='" + deviceSerialnum + '\'' +
                ", channelSerialnum='" + channelSerialnum + '\'' +
                ", status=" + status +
                ", mallId=" + mallId +
                ", accountId=" + accountId +
                ", gateId=" + gateId +
                '}';
    }
}
