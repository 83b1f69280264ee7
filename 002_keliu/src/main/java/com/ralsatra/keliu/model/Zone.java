/*
 * Models one zone, with its plaza, floor, name, type, format and location code, under two sets of
 * accessors. The snake_case set and the camelCase set (unid, name, type, formatId, locationNo,
 * plazaUnid, floorUnid) share the same backing fields, so the two sets always agree. Beside them
 * sit numeric ids (id, floorId, plazaId), accountId and externalId, which have setters. Intro,
 * createUser, modifyUser, brandId and shopNo have getters only, so the shown methods never set
 * those five.
 */
package com.ralsatra.keliu.model;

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
     * zone_type, format_id and status are returned boxed and may be null: zones read by id only
     * (009's zone map) leave them unset.
     */
    public Integer getZone_type() {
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

    public Integer getFormat_id() {
        return format_id;
    }

    public void setFormat_id(Integer format_id) {
        this.format_id = format_id;
    }

    /**
     * The open API (013) reads and saves a zone under b_zone's names: unid, name, type, formatId,
     * locationNo, plazaUnid and floorUnid are the fields above under those names.
     */
    private Integer id;
    private Integer floorId;
    private Integer plazaId;
    private Integer accountId;
    private String externalId;
    private String intro;
    private Integer createUser;
    private Integer modifyUser;
    private Integer brandId;
    private String shopNo;

    /**
     * Reads zone_unid, the field getZone_unid also returns. Calling setUnid("A") and then
     * setZone_unid("B") leaves "B" under both names.
     */
    public String getUnid() {
        return zone_unid;
    }

    public void setUnid(String unid) {
        this.zone_unid = unid;
    }

    public String getName() {
        return zone_name;
    }

    public void setName(String name) {
        this.zone_name = name;
    }

    /**
     * Type and zone_type are one Integer, so setType(null) clears the value seen by both getType
     * and getZone_type.
     */
    public Integer getType() {
        return zone_type;
    }

    public void setType(Integer type) {
        this.zone_type = type;
    }

    /**
     * Shares format_id with getFormat_id; the same holds for locationNo and location_no.
     */
    public Integer getFormatId() {
        return format_id;
    }

    public void setFormatId(Integer formatId) {
        this.format_id = formatId;
    }

    public String getLocationNo() {
        return location_no;
    }

    public void setLocationNo(String locationNo) {
        this.location_no = locationNo;
    }

    /**
     * plaza_unid and floor_unid are reached under both names. A zone filled through setPlazaUnid
     * and setFloorUnid therefore reads back the same through getPlaza_unid and getFloor_unid.
     */
    public String getPlazaUnid() {
        return plaza_unid;
    }

    public void setPlazaUnid(String plazaUnid) {
        this.plaza_unid = plazaUnid;
    }

    public String getFloorUnid() {
        return floor_unid;
    }

    public void setFloorUnid(String floorUnid) {
        this.floor_unid = floorUnid;
    }

    /**
     * id, floorId and plazaId are numeric fields separate from the *_unid strings. No method here
     * keeps a numeric id in step with its unid.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFloorId() {
        return floorId;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public Integer getPlazaId() {
        return plazaId;
    }

    public void setPlazaId(Integer plazaId) {
        this.plazaId = plazaId;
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
     * Unlike Plaza, where intro maps onto remark, intro here is a field of its own. It has no
     * setter in this class.
     */
    public String getIntro() {
        return intro;
    }

    public Integer getCreateUser() {
        return createUser;
    }

    public Integer getModifyUser() {
        return modifyUser;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public String getShopNo() {
        return shopNo;
    }
}
