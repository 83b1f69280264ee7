package com.ralsatra.keliu.model;

import java.io.Serializable;

/**
 * 闸机
 */
public class Gate implements Serializable {
    /**
     * 闸机编号
     */
    private long id;
    /**
     * 所属商场
     */
    private long mallId;
    private boolean mallGate;
    /**
     * 闸机类型
     */
    private int type;

    /**
     * id, mallId and type are primitives, so unset values read as 0 and mallGate as false; none of
     * them can be null.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMallId() {
        return mallId;
    }

    public void setMallId(long mallId) {
        this.mallId = mallId;
    }

    public boolean isMallGate() {
        return mallGate;
    }

    public void setMallGate(boolean mallGate) {
        this.mallGate = mallGate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** 商场编号, 楼层编号, Gate编号, 商门名称 and the flags, as the org sync (008) reads and sends them */
    private String plaza_unid;
    private String floor_unid;
    private String gate_unid;
    private String gate_name;
    /**是否为商场门*/
    private Integer is_mall_gate = 0;
    /**出入口是否有人脸识别设备*/
    private Integer is_has_face = 0;
    private Integer status;
    /** 商场 id and external id as the open API (013) reads them */
    private Integer plazaId;
    private String externalId;

    /**
     * Boxed, so a gate read without its status (the gate list of 015) still serializes.
     */
    public Integer getStatus() {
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

    /** The gate's unid (b_gate.unid) under the open API's name; the same value as gate_unid. */
    public String getUnid() {
        return gate_unid;
    }

    public void setUnid(String unid) {
        this.gate_unid = unid;
    }

    public String getGate_name() {
        return gate_name;
    }

    public void setGate_name(String gate_name) {
        this.gate_name = gate_name;
    }

    /** b_gate.name; the same value as gate_name. */
    public String getName() {
        return gate_name;
    }

    public void setName(String name) {
        this.gate_name = name;
    }

    /**
     * Returns 0 when never set, but throws NullPointerException after setIs_mall_gate(null).
     * getIs_has_face behaves the same.
     */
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

    public Integer getPlazaId() {
        return plazaId;
    }

    public void setPlazaId(Integer plazaId) {
        this.plazaId = plazaId;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
}
