/*
 * Holds one zone-to-gate link, with plaza, zone and gate ids, a direction and a status. It also
 * carries a second, independent set of fields: Long zone, gate and floor ids and a type. No method
 * copies values between the two sets.
 */
package com.ralsatra.keliu.model;

public class ZoneGate{
    /**商场编号*/
    private String plaza_unid;
    /**区域编号*/
    private String zone_unid;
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

    public String getZone_unid() {
        return zone_unid;
    }

    public void setZone_unid(String zone_unid) {
        this.zone_unid = zone_unid;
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

    /** r_zone_gate row as the count jobs read it (the zone's floor joined in) */
    private Long zoneId;
    /**
     * The ids here are Long, while Zone's numeric ids are Integer, so passing one into the other
     * needs a conversion. Setting gateId leaves gate_unid unchanged.
     */
    private Long gateId;
    private Long floorId;
    /**
     * type is stored apart from direction, and no method maps one onto the other.
     */
    private Integer type;

    public Long getZoneId() {
        return zoneId;
    }

    public void setZoneId(Long zoneId) {
        this.zoneId = zoneId;
    }

    public Long getGateId() {
        return gateId;
    }

    public void setGateId(Long gateId) {
        this.gateId = gateId;
    }

    public Long getFloorId() {
        return floorId;
    }

    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
