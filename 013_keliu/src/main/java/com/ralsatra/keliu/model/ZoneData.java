/*
 * Holds one zone's entry and exit counts within a plaza for JSON; Lombok supplies accessors and
 * null fields are skipped.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Date;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ZoneData {
    /**
     * Excluded from JSON in both directions.
     */
    @JsonIgnore
    private Integer zone_id;
    private String plaza_unid;
    private String zone_unid;
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date countdate;
    private Integer innum;
    private Integer outnum;
    private Date counttime;
    private Date modify_time;
    /**
     * Appears in JSON as zone_externalid, the same name ZoneOpenApi uses.
     */
    @JsonProperty(value = "zone_externalid")
    private String external_id;
    private String counttimez;
}
