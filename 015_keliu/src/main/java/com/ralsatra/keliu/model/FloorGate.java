/*
 * Bean linking a floor id and a gate id with a type code, plus the plaza, floor and gate unids, a
 * direction and a status. Every field is boxed or a String, so each getter returns null until its
 * setter runs, and no setter checks its value.
 */
package com.ralsatra.keliu.model;

public class FloorGate {

    private Long floorId;

    private Long gateId;

    /**
     * The Integer type code is stored as given; nothing here limits its values.
     */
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

    /**商场编号, 楼层编号, 商门编号, 方向, as the org sync (008) reads and sends them*/
    private String plaza_unid;
    private String floor_unid;
    private String gate_unid;
    private Integer direction;

    /**
     * Status is kept apart from direction, and each one is read and written on its own.
     */
    private Integer status;

    /**
     * The accessor names keep the fields' underscores, so bean tools that derive property names
     * from getters see plaza_unid, floor_unid and gate_unid.
     */
    public String getPlaza_unid() {
        return plaza_unid;
    }

    public void setPlaza_unid(String plaza_unid) {
        this.plaza_unid = plaza_unid;
    }

    public String getFloor_unid() {
        return floor_unid;
    }

    public void setFloor_unid(String floor_unid) {
        this.floor_unid = floor_unid;
    }

    public String getGate_unid() {
        return gate_unid;
    }

    public void setGate_unid(String gate_unid) {
        this.gate_unid = gate_unid;
    }

    /**
     * Boxed, null while direction is unset (rows read by id only); getStatus behaves the same.
     */
    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
