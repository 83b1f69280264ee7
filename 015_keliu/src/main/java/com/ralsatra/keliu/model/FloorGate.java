package com.ralsatra.keliu.model;

/**
 * Links a floor id to a gate id; type is a nullable Integer with no default.
 */
public class FloorGate {

    private Long floorId;

    private Long gateId;

    private Integer type;

    public Long getFloorId() {
        return floorId;
    }

    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }

    public Long getGateId() {
        return gateId;
    }

    public void setGateId(Long gateId) {
        this.gateId = gateId;
    }

    public Integer getType()
    {
        return type;
    }

    public void setType(Integer type)
    {
        this.type = type;
    }
}
