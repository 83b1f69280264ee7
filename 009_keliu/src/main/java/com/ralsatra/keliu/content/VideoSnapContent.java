/*
 * Carries one snapshot message from the queue to the code that stores it, as a serializable bean
 * of device serials, picture size, picture text, time and local IP. Every accessor only reads or
 * writes its field.
 */
package com.ralsatra.keliu.content;

import java.io.Serializable;
import java.util.Date;

/**
 * A snapshot picture of one channel as the devices queue it on the Redis list "channelSnapshots".
 */
public class VideoSnapContent implements Serializable {
    private String vasid;
    private String channelno;
    private Integer width;
    private Integer height;
    /**
     * The picture is kept as a String; nothing here encodes, decodes or checks it against width
     * and height.
     */
    private String snapshot;
    private Date createTime;
    /**
     * The sender's local IP, passed through as text; it matches the localIp field of
     * ChannelSnapshot.
     */
    private String localIp;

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
    public Date getCreateTime() {
        return createTime;
    }
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    public String getLocalIp() {
        return localIp;
    }
    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }
}
