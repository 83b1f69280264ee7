/*
 * Plain holder for a channel number and a type code. Both are primitive ints, so they read zero
 * until set.
 */
package com.ralsatra.keliu.model;

/**
 * Description: 摄像头发现后基础存储类
 */
public class Camera {
    private int channelNo;
    private int type;

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
