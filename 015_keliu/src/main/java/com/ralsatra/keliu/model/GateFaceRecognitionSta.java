package com.ralsatra.keliu.model;

/**
 * Same statistics as FaceRecognitionSta, plus a gate id.
 */
public class GateFaceRecognitionSta extends FaceRecognitionSta {

    private Long gateId;

    public Long getGateId() {
        return gateId;
    }

    public void setGateId(Long gateId) {
        this.gateId = gateId;
    }
}
