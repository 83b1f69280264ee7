/*
 * Holds one gate's customer-count record, split by gender and by new versus regular visitors, for
 * JSON exchange with null values left out; Lombok generates every accessor except the three below,
 * which fill in or derive date values when read.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Calendar;
import java.util.Date;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExactnessCustomerFlow {
    private Integer id;
    private Integer mallId;
    private Integer gateId;
    private Integer accountId;
    @JsonProperty("plaza_unid")
    private String plazaUnid;
    @JsonProperty("gate_unid")
    private String gateUnid;
    @JsonFormat(pattern="yyyy-MM-dd")
    @JsonProperty("countdate")
    private Date countDate;
    @JsonProperty("counttime")
    private Date countTime;
    @JsonProperty("totalnum")
    private Integer totalNum;
    private Integer customer;
    private Integer male;
    private Integer female;
    private String maleAge;
    private String femaleAge;
    private Integer newCustomer;
    private Integer newMale;
    private Integer newFemale;
    private String newMaleAge;
    private String newFemaleAge;
    private Integer regularCustomer;
    private Integer regularMale;
    private Integer regularFemale;
    private String regularMaleAge;
    private String regularFemaleAge;
    private Integer hour;
    /**
     * Starts at 0, so it is written to JSON unless set to null.
     */
    private Integer staff = 0;
    
    /**
     * Falls back to countDate and stores it, so reading this getter can change the object.
     */
    public Date getCountTime() {
    	if(this.countTime == null) {
    		this.countTime = this.countDate;
    	}
		return countTime;
	}
    
    public Date getCountDate() {
    	if(this.countDate == null) {
    		this.countDate = this.countTime;
    	}
		return countDate;
	}

	/**
	 * Takes the hour (0–23) of countTime in the default time zone and caches it, e.g. 14:35 gives
	 * 14; it reads the field, not getCountTime(), so a record with only countDate keeps its stored
	 * hour until getCountTime() has run.
	 */
	public Integer getHour() {
		if(countTime != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(countTime);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
		}
		return hour;
	}

}
