/*
 * Describes a plaza and its group for JSON; Lombok adds accessors and null fields are omitted.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlazaOpenApi {
    private Long id;
    private String plaza_unid;
    private String plaza_externalid;
    private Integer group_id;
    private String group_name;
    private String plaza_name;
}
