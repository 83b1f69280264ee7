/*
 * Maps one uploaded zone-gate or floor-gate relation from snake_case JSON keys onto camelCase
 * fields. zoneId, floorId and gateId carry numeric ids alongside the unids.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/** A zone-gate or floor-gate relation as uploaded ({plaza_unid, zone_unid|floor_unid, gate_unid, direction}). */
@Data
public class Relation {
    @JsonProperty("plaza_unid")
    private String plazaUnid;
    @JsonProperty("zone_unid")
    private String zoneUnid;
    @JsonProperty("floor_unid")
    private String floorUnid;
    @JsonProperty("gate_unid")
    private String gateUnid;
    private Integer direction;
    private Integer zoneId;
    private Integer floorId;
    private Integer gateId;
}
