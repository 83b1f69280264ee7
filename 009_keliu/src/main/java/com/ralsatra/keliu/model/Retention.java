package com.ralsatra.keliu.model;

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
    private Integer num;
    private Date counttime;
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
    public static class Record implements Serializable {
        private String deviceSerialnum;
        private String channelSerialnum;
        private Long gateId;
        private Date counttime;
        private Integer x;
        private Integer y;
        private Integer fx;
        private Integer fy;
        private Float rx;
        private Float ry;
        private Integer size;
        private Float score;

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
        public Integer getX() {
            return x;
        }
        public void setX(Integer x) {
            this.x = x;
        }
        public Integer getY() {
            return y;
        }
        public void setY(Integer y) {
            this.y = y;
        }
        public Integer getFx() {
            return fx;
        }
        public void setFx(Integer fx) {
            this.fx = fx;
        }
        public Integer getFy() {
            return fy;
        }
        public void setFy(Integer fy) {
            this.fy = fy;
        }
        public Float getRx() {
            return rx;
        }
        public void setRx(Float rx) {
            this.rx = rx;
        }
        public Float getRy() {
            return ry;
        }
        public void setRy(Float ry) {
            this.ry = ry;
        }
        public Integer getSize() {
            return size;
        }
        public void setSize(Integer size) {
            this.size = size;
        }
        public Float getScore() {
            return score;
        }
        public void setScore(Float score) {
            this.score = score;
        }
    }
}
