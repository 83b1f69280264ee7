/*
 * Plain holder for one counting record whose fields fall into two groups that no method links.
 * Each accessor only reads or writes its own field.
 */
package com.ralsatra.keliu.model;

import java.util.Date;

public class CountData {

    private Long id;
    private String deviceSerialnum;
    private String channelSerialnum;
    /**
     * The Date fields are mutable java.util.Date objects stored and returned by reference, so a
     * caller that changes one changes this record too.
     */
    private Date modifyTime;
    private Date createTime;
    private Date countdate;
    /**
     * status is a Short wrapper and stays null until set.
     */
    private Short status;

    /**
     * In this group, innum, outnum and channelid are Strings, unlike the Integer fields of
     * Passenger. Nothing in this class converts between the two.
     */
    private String serialnum;
    private String channelid;
    private String innum;
    private String outnum;
    private Date counttime;

    public String getSerialnum() {
        return serialnum;
    }

    public void setSerialnum(String serialnum) {
        this.serialnum = serialnum;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getInnum() {
        return innum;
    }

    public void setInnum(String innum) {
        this.innum = innum;
    }

    public String getOutnum() {
        return outnum;
    }

    public void setOutnum(String outnum) {
        this.outnum = outnum;
    }

    public Date getCounttime() {
        return counttime;
    }

    public void setCounttime(Date counttime) {
        this.counttime = counttime;
    }

    /**
     * Prints only the second group of fields. id, deviceSerialnum, channelSerialnum, modifyTime,
     * createTime, countdate and status never appear. A null innum prints as innum='null' because
     * of the surrounding quotes.
     */
    @Override
    public String toString() {
        return "CountData{" +
                "serialnum='" + serialnum + '\'' +
                ", channelid='" + channelid + '\'' +
                ", innum='" + innum + '\'' +
                ", outnum='" + outnum + '\'' +
                ", counttime=" + counttime +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCountdate() {
        return countdate;
    }

    public void setCountdate(Date countdate) {
        this.countdate = countdate;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }
}
