/*
 * Holds a floor's in and out numbers for a count date as a Lombok bean. Jackson leaves out null
 * fields, never writes floor_id, and writes external_id under the name floor_externalid.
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
public class FloorData {

	@JsonIgnore
	private Integer floor_id;

	private String plaza_unid;

    private String floor_unid;

	/**
	 * Written as year-month-day only, so any time part of the Date is dropped.
	 */
	@JsonFormat(pattern="yyyy-MM-dd")
	private Date countdate;

	private Integer innum;

	private Integer outnum;

	private Date counttime;

	private Date modify_time;

	@JsonProperty("floor_externalid")
	private String external_id;

	private String counttimez;

}
