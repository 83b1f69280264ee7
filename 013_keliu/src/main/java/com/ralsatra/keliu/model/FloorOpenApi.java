/*
 * Lombok bean that describes a floor by unid, name and external id; Jackson output leaves out any
 * null field.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FloorOpenApi {

	private String plaza_unid;

	private String floor_unid;

	private String floor_name;

	private String floor_externalid;
}
