/*
 * Describes one gate on a plaza floor: its ids, its name, two 0/1-style flags and a status. Each
 * value is read and written through plain getters and setters.
 */
package com.ralsatra.keliu.model;

public class Gate {
    /**商场编号*/
    private String plaza_unid;
    /**楼层编号*/
    private String floor_unid;
    /**Gate编号*/
    private String gate_unid;
    /**商门名称*/
    private String gate_name;
    /**是否为商场门*/
    private Integer is_mall_gate = 0;
    /**出入口是否有人脸识别设备*/
    private Integer is_has_face = 0;

    private Integer status;

    public int getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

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

    public String getGate_name() {
        return gate_name;
    }

    public void setGate_name(String gate_name) {
        this.gate_name = gate_name;
    }

    public int getIs_mall_gate() {
        return is_mall_gate;
    }

    public void setIs_mall_gate(Integer is_mall_gate) {
        this.is_mall_gate = is_mall_gate;
    }

    public int getIs_has_face() {
        return is_has_face;
    }

    public void setIs_has_face(Integer is_has_face) {
        this.is_has_face = is_has_face;
    }

}
