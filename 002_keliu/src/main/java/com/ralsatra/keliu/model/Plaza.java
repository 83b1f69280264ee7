/*
 * Models one plaza under two sets of accessor names. One set is the plaza_* getters and setters;
 * the other is unid, name, longitude, latitude, intro and setCityId. Both sets read and write the
 * same backing fields, so the two views always show the same values. The class also carries id,
 * accountId and externalId with setters, plus further fields that only have getters.
 */
package com.ralsatra.keliu.model;

import java.util.Date;

public class Plaza {
    /**商场唯一标识*/
    private String plaza_unid;
    /**
     * Coordinates and city are kept as plain strings, so setting them parses or range-checks
     * nothing.
     */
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
     * Null until a status is set (an upload may leave it out), like the String getters.
     */
    public Integer getStatus() {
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

    /**
     * The open API (013) reads and saves a plaza under b_mall's names: unid, name, longitude,
     * latitude, plazaCity and intro are the plaza_* fields and remark above, under those names.
     */
    private Integer id;
    private Integer accountId;
    private String externalId;
    private Date openDate;
    private Float area;
    private String manager;
    private Integer provinceId;
    private Integer createUser;
    private Integer modifyUser;
    private Integer groupId;
    private String mallNo;

    /**
     * id is separate from plaza_unid, so setting one leaves the other unchanged.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Reads the same field as getPlaza_unid, so a value set under either name replaces the other.
     */
    public String getUnid() {
        return plaza_unid;
    }

    public void setUnid(String unid) {
        this.plaza_unid = unid;
    }

    public String getName() {
        return plaza_name;
    }

    public void setName(String name) {
        this.plaza_name = name;
    }

    /**
     * getLongitude reads plaza_lng and getLatitude reads plaza_lat; swapping these fields would
     * swap the coordinates in both views at once.
     */
    public String getLongitude() {
        return plaza_lng;
    }

    public void setLongitude(String longitude) {
        this.plaza_lng = longitude;
    }

    public String getLatitude() {
        return plaza_lat;
    }

    public void setLatitude(String latitude) {
        this.plaza_lat = latitude;
    }

    /** city_id */
    public String getPlazaCity() {
        return plaza_city;
    }

    /**
     * Stores the city id as its decimal text: 310 becomes "310", which getPlazaCity and
     * getPlaza_city then both return. No int getter turns it back into a number.
     */
    public void setCityId(int cityId) {
        this.plaza_city = String.valueOf(cityId);
    }

    /**
     * Intro and remark are one field, so setIntro overwrites what setRemark stored, and the
     * reverse.
     */
    public String getIntro() {
        return remark;
    }

    public void setIntro(String intro) {
        this.remark = intro;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * openDate, area, manager, provinceId, createUser, modifyUser, groupId and mallNo have no
     * setters here. Each of these getters therefore returns null unless the field was filled
     * outside the shown methods.
     */
    public Date getOpenDate() {
        return openDate;
    }

    public Float getArea() {
        return area;
    }

    public String getManager() {
        return manager;
    }

    public Integer getProvinceId() {
        return provinceId;
    }

    public Integer getCreateUser() {
        return createUser;
    }

    public Integer getModifyUser() {
        return modifyUser;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public String getMallNo() {
        return mallNo;
    }
}
