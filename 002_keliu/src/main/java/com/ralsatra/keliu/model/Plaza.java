package com.ralsatra.keliu.model;

/**
 * A plaza record. Latitude and longitude are held as strings, so no number parsing or range check
 * happens here.
 */
public class Plaza {
    /**商场唯一标识*/
    private String plaza_unid;
    private String plaza_name;
    private String plaza_city;
    private String plaza_lat;
    private String plaza_lng;

    private Integer status;

    private String remark;

    public String getPlaza_unid() {
        return plaza_unid;
    }

    public void setPlaza_unid(String plaza_unid) {
        this.plaza_unid = plaza_unid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Unboxes status, so this throws NullPointerException until a non-null status is set. The
     * String getters just return null.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setPlaza_name(String plaza_name) {
        this.plaza_name = plaza_name;
    }

    public void setPlaza_city(String plaza_city) {
        this.plaza_city = plaza_city;
    }

    public void setPlaza_lat(String plaza_lat) {
        this.plaza_lat = plaza_lat;
    }

    public void setPlaza_lng(String plaza_lng) {
        this.plaza_lng = plaza_lng;
    }

    public String getPlaza_name() {
        return plaza_name;
    }

    public String getPlaza_city() {
        return plaza_city;
    }

    public String getPlaza_lat() {
        return plaza_lat;
    }

    public String getPlaza_lng() {
        return plaza_lng;
    }

}
