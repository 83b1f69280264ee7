/*
 * Adds a boxed Long floor id, null until set, to the fields inherited from FaceRecognitionSta.
 */
package com.ralsatra.keliu.model;

public class FloorFaceRecognitionSta extends FaceRecognitionSta {

    private Long floorId;

    public Long getFloorId() {
        return floorId;
    }

    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }

}
