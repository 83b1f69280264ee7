package com.ralsatra.keliu.vo.websocket;

/**
 * A face feature as the algorithm server sends it.
 */
public class FaceFeature {
    private Double[] feature;
    private String fid;

    public Double[] getFeature() {
        return feature;
    }

    public void setFeature(Double[] feature) {
        this.feature = feature;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
