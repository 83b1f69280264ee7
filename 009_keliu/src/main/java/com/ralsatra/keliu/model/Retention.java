/*
 * Serializable carrier for one count: where it was taken (device and channel serials, gate, mall,
 * account), the count num at counttime, and the per-person records behind it. The nested Record
 * extends MultiPCountRecordContent.Record and adds its own device, channel, gate and time. Each
 * record therefore keeps its location and moment even when taken out of the parent's list. Parent
 * and records are filled through setters only; nothing here links their fields or keeps them in
 * step.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.content.MultiPCountRecordContent;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * How many persons stood at a gate's channel at one time (d_retention_raw, d_gate_retention), with the
 * heat-map records they came from (d_heatmap_data_raw).
 */
public class Retention implements Serializable {
    private String deviceSerialnum;
    private String channelSerialnum;
    private Long gateId;
    private Long mallId;
    private Long accountId;
    /**
     * Boxed Integer, so an unset count is null rather than 0; unboxing it before it is set throws
     * NullPointerException.
     */
    private Integer num;
    /**
     * java.util.Date is mutable and is stored and returned without a copy.
     */
    private Date counttime;
    /**
     * The setter stores the given list object itself and the getter hands back the same one, so
     * additions through either side are seen by both.
     */
    private List<Record> records;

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
    public Integer getNum() {
        return num;
    }
    public void setNum(Integer num) {
        this.num = num;
    }
    public Date getCounttime() {
        return counttime;
    }
    public void setCounttime(Date counttime) {
        this.counttime = counttime;
    }
    public List<Record> getRecords() {
        return records;
    }
    public void setRecords(List<Record> records) {
        this.records = records;
    }
    /** A counted person with the channel and gate it was seen at. */
    public static class Record extends MultiPCountRecordContent.Record {
        private String deviceSerialnum;
        private String channelSerialnum;
        private Long gateId;
        /**
         * Set independently of the parent's counttime, so a record can carry the moment it was
         * seen rather than the moment of the count.
         */
        private Date counttime;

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
        public Long getGateId() {
            return gateId;
        }
        public void setGateId(Long gateId) {
            this.gateId = gateId;
        }
        public Date getCounttime() {
            return counttime;
        }
        public void setCounttime(Date counttime) {
            this.counttime = counttime;
        }
    }
}
