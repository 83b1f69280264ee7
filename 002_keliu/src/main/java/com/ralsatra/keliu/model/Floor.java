/*
 * Carries one floor's plaza id, floor id, name and status as a plain getter/setter bean.
 */
package com.ralsatra.keliu.model;

public class Floor {
    /**商场编号*/
    private String plaza_unid;
    /**楼层编号*/
    private String floor_unid;
    /**楼层名称*/
    private String floor_name;

    private Integer status;

    /**
     * Unboxes status into an int, so calling this before setStatus, or after setStatus(null),
     * throws NullPointerException.
     */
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

    public String getFloor_name() {
        return floor_name;
    }

    public void setFloor_name(String floor_name) {
        this.floor_name = floor_name;
    }

}
