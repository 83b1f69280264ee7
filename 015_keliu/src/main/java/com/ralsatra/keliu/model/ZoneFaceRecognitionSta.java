/*
 * Recognition statistic narrowed to one zone: it adds floor and zone ids to the inherited fields,
 * as plain nullable values with no defaulting.
 */
package com.ralsatra.keliu.model;

public class ZoneFaceRecognitionSta extends FaceRecognitionSta {

    private Long floorId;
    private Long zoneId;

    public Long getFloorId() {
        return floorId;
    }

    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }

    public Long getZoneId() {
        return zoneId;
    }

    public void setZoneId(Long zoneId) {
        this.zoneId = zoneId;
    }

}
