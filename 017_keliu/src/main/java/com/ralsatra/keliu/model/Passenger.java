/*
 * Plain holder for one passenger count, buffered through Queues.putPassenger and posted by
 * HttpUtil.passenger. The only logic is in setChannelid, which reads channelSerialnum. That field
 * must be set first, or channelid stays unchanged.
 */
package com.ralsatra.keliu.model;

import java.util.Date;

public class Passenger {

    private String serialnum;
    private String channelSerialnum;
    private Integer innum;
    private Integer outnum;
    private Integer channelid;
    private Date counttime;

    public String getSerialnum() {
        return serialnum;
    }

    public void setSerialnum(String serialnum) {
        this.serialnum = serialnum;
    }

    public String getChannelSerialnum() {
        return channelSerialnum;
    }

    public void setChannelSerialnum(String channelSerialnum) {
        this.channelSerialnum = channelSerialnum;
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

    public Date getCounttime() {
        return counttime;
    }

    public void setCounttime(Date counttime) {
        this.counttime = counttime;
    }

    public Integer getChannelid() {
        return channelid;
    }

    // The argument is ignored; the id is derived from the fifth dash-separated part of channelSerialnum, made zero-based.
    public void setChannelid(Integer channelid) {
        if (this.channelSerialnum != null) {
            // Example: "a-b-c-d-03" gives s = "03". The leading zero means only the second
            // character is parsed, so channelid becomes 3 - 1 = 2. A serial with fewer than five
            // parts throws ArrayIndexOutOfBoundsException here.
            String s = this.channelSerialnum.split("-")[4];
            if (s.charAt(0) == '0') {
                this.channelid = Integer.parseInt(String.valueOf(s.charAt(1))) - 1;
            } else {
                // Without a leading zero the whole part is parsed, so "12" gives 11. A non-numeric
                // part throws NumberFormatException.
                this.channelid = Integer.parseInt(s) - 1;
            }
        }
    }

}
