package com.ralsatra.keliu.model;

import java.io.Serializable;

/**
 * Both ids are primitive longs, so an unset floor or mall reads as 0, not null.
 */
public class Floor implements Serializable {

    private long id; //楼层id

    private long mallId; //关联商场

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

    /** 商场编号, 楼层编号, 楼层名称, as the org sync (008) reads and sends them */
    private String plaza_unid;
    private String floor_unid;
    private String floor_name;
    private Integer status;
    /** 商场 id and external id as the open API (013) reads them */
    private Integer plazaId;
    private String externalId;

    /**
     * Boxed, null until set (floors read by id only leave it unset).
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

    /** The floor's unid (b_floor.unid) under the open API's name; the same value as floor_unid. */
    public String getUnid() {
        return floor_unid;
    }

    public void setUnid(String unid) {
        this.floor_unid = unid;
    }

    public String getFloor_name() {
        return floor_name;
    }

    public void setFloor_name(String floor_name) {
        this.floor_name = floor_name;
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
