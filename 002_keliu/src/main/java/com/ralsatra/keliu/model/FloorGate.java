/*
 * Links a gate to a floor within a plaza, recording a direction and a status as a plain
 * getter/setter bean.
 */
package com.ralsatra.keliu.model;

public class FloorGate {
    /**商场编号*/
    private String plaza_unid;
    /**楼层编号*/
    private String floor_unid;
    /**商门编号*/
    private String gate_unid;
    /**方向*/
    private Integer direction;

    private Integer status;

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
     * Returns int, so an unset or null direction throws NullPointerException on unboxing, and
     * getStatus behaves the same way.
     */
    public int getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
