package com.ralsatra.keliu.vo.websocket;

/**
 * A body feature as the algorithm server sends it.
 */
public class BodyFeature {
    private Double[] feature;
    private String bid;

    public Double[] getFeature() {
        return feature;
    }

    public void setFeature(Double[] feature) {
        this.feature = feature;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }
}
