/*
 * Holds a plaza's entry and exit counts for JSON output; Lombok generates the accessors, and null
 * fields are left out.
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
public class PlazaData {
    /**
     * Jackson ignores this field, so it never appears in JSON.
     */
    @JsonIgnore
    private Integer mall_id;
    private String plaza_unid;
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date countdate;
    private Integer innum;
    private Integer outnum;
    private Date counttime;
    private Integer outside_innum;
    private Integer outside_outnum;
    private Long group_id;
    /**
     * Serialized under plaza_externalid, the same name PlazaOpenApi uses.
     */
    @JsonProperty(value = "plaza_externalid")
    private String external_id;
    private Date modify_time;
    private String counttimez;
}
