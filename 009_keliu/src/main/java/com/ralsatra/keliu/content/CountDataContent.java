/*
 * Carries one counting message from the queue to the processing code as a serializable bean. Every
 * accessor reads or writes its field, except getCountdate, which derives the day from createTime
 * when no date was set. The derived day is not stored, so each such call builds a new
 * java.sql.Date.
 */
package com.ralsatra.keliu.content;

import java.io.Serializable;
import java.util.Date;

/**
 * One passenger count of a channel, as the devices queue it on the Redis list "countData".
 * The count date is the day of createTime unless one is set; status 0 is a device count (1: one made
 * from a face capture).
 */
public class CountDataContent implements Serializable {
    private String vasid;
    private String channelno;
    private Integer innum;
    private Integer outnum;
    private Date createTime;
    private Date countdate;
    /**
     * The 0 default means a message that never calls setStatus reads back 0, not null.
     */
    private Integer status = 0;
    private Long gateId;
    private Long mallId;
    /**
     * A primitive flag, so it is false until setRepeat(true) is called.
     */
    private boolean repeat;

    public String getVasid() {
        return vasid;
    }
    public void setVasid(String vasid) {
        this.vasid = vasid;
    }
    public String getChannelno() {
        return channelno;
    }
    public void setChannelno(String channelno) {
        this.channelno = channelno;
    }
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
    public Date getCreateTime() {
        return createTime;
    }
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    /**
     * Returns countdate exactly as set, time part included; only when it is null is the day of
     * createTime used, and null comes back when both are null.
     */
    public Date getCountdate() {
        if (countdate == null && createTime != null) {
            // The Timestamp to LocalDateTime step uses the JVM's default time zone, so createTime
            // at 23:59:30 local time gives that same day at midnight, while the same instant read
            // in another zone can fall on a neighbouring day.
            return java.sql.Date.valueOf(new java.sql.Timestamp(createTime.getTime()).toLocalDateTime().toLocalDate());
        }
        return countdate;
    }
    public void setCountdate(Date countdate) {
        this.countdate = countdate;
    }
    public Integer getStatus() {
        return status;
    }
    public void setStatus(Integer status) {
        this.status = status;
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
    public boolean isRepeat() {
        return repeat;
    }
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }
}
