/*
 * Serializable holder of an organisation id, a count time and a channel serial number, set and
 * read through plain accessors with no checks.
 */
package com.ralsatra.keliu.model;

import java.io.Serializable;
import java.util.Date;

public class CountData implements Serializable {

    /**
     * Primitive long, so an unset id reads as 0 rather than null, unlike the Date and String
     * fields.
     */
    private long orgId ;

    private Date countTime;

    private String channelSerialnum;

    public String getChannelSerialnum() {
        return channelSerialnum;
    }

    public void setChannelSerialnum(String channelSerialnum) {
        this.channelSerialnum = channelSerialnum;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public Date getCountTime() {
        return countTime;
    }

    public void setCountTime(Date countTime) {
        this.countTime = countTime;
    }
}
