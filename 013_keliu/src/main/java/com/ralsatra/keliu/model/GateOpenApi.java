/*
 * Describes one gate of a plaza, with its ids, name and mall-gate flag, as a Lombok bean that
 * Jackson serializes without null fields.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GateOpenApi {

    private Long id;
    private String plaza_unid;//楼宇unid
    private String gate_unid;
    private Integer is_mall_gate;
    private String gate_name;
    private String gate_externalid;
    private String mall_id;
}
