package com.ralsatra.keliu.model;

/**
 * An area on one floor of a plaza. zone_type and format_id are integer codes that are stored as
 * given, with no check.
 */
public class Zone {
    /**商场编号*/
    private String plaza_unid;
    /**楼层编号*/
    private String floor_unid;
    /**区域编号*/
    private String zone_unid;
    /**区域名称*/
    private String zone_name;
    /**区域类型*/
    private Integer zone_type;
    /**区域位置格式id*/
    private Integer format_id;
    /**区域位置编码*/
    private String location_no;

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

    public String getZone_unid() {
        return zone_unid;
    }

    public void setZone_unid(String zone_unid) {
        this.zone_unid = zone_unid;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    /**
     * zone_type, format_id and status are all unboxed by their getters, so each getter throws
     * NullPointerException while its field is null.
     */
    public int getZone_type() {
        return zone_type;
    }

    public void setZone_type(Integer zone_type) {
        this.zone_type = zone_type;
    }

    public String getLocation_no() {
        return location_no;
    }

    public void setLocation_no(String location_no) {
        this.location_no = location_no;
    }

    public int getFormat_id() {
        return format_id;
    }

    public void setFormat_id(Integer format_id) {
        this.format_id = format_id;
    }
}
