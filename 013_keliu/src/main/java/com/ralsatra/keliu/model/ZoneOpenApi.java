/*
 * Describes a zone with its plaza and floor identifiers for JSON; Lombok adds accessors and omits
 * nulls.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ZoneOpenApi {
    private String plaza_unid;
    private String floor_unid;
    private String zone_unid;
    private String zone_name;
    private String zone_externalid;
}
