/*
 * A CountDataBase record plus a floor id, which the inherited toString does not print.
 */
package com.ralsatra.keliu.model;

public class FloorCountData extends CountDataBase{
    private Long floorId;

    public Long getFloorId() {
        return floorId;
    }

    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }
}
