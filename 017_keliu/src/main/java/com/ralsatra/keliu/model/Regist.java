package com.ralsatra.keliu.model;

/**
 * A device as registered with the receiver; filled from b_device by column name.
 */
public class Regist {
    private String serialnum;
    private String name;
    private Integer channelcount;
    private String mac;
    private String ip;
    private String software;
    private String hardware;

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

    public Integer getChannelcount() {
        return channelcount;
    }

    public void setChannelcount(Integer channelcount) {
        this.channelcount = channelcount;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSoftware() {
        return software;
    }

    public void setSoftware(String software) {
        this.software = software;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }
}
