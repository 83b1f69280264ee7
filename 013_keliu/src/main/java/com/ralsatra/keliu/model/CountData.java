/*
 * Carries one visitor-count record: entries and exits, with the gate, floor, zone and plaza they
 * belong to, bound to snake_case JSON keys; Lombok generates the other accessors, while three
 * hand-written getters fill in missing values.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Date;

@Data
public class CountData {

    private Integer id;
    private Integer floorId;
    private Integer zoneId;
    private Integer plazaId;
    private Integer gateId;
    private Integer mallId;
    @JsonProperty(value = "gate_unid")
    private String gateUnid;
    @JsonProperty(value = "floor_unid")
    private String floorUnid;
    @JsonProperty(value = "zone_unid")
    private String zoneUnid;
    @JsonProperty(value = "plaza_unid")
    private String plazaUnid;
    @JsonProperty(value = "innum")
    private Integer inNum;
    @JsonProperty(value = "outnum")
    private Integer outNum;
    /**
     * Read and written as a date only, so any time of day is lost.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    @JsonProperty(value = "countdate")
    private Date countDate;
    @JsonProperty(value = "counttime")
    private Date countTime;
    @JsonProperty(value = "outside_innum")
    private Integer outsideInNum;
    @JsonProperty(value = "outside_outnum")
    private Integer outsideOutNum;
    @JsonProperty(value = "account_id")
    private Integer accountId;

    /**
     * When unset, takes countDate and keeps it in the field; stays null if both are null.
     */
    public Date getCountTime() {
        if (countTime == null) {
            countTime = this.getCountDate();
        }
        return countTime;
    }


    /**
     * A missing count becomes 0 and is stored, as in getOutsideOutNum.
     */
    public Integer getOutsideInNum() {
        if (outsideInNum == null) {
            outsideInNum = 0;
        }
        return outsideInNum;
    }

    public Integer getOutsideOutNum() {
        if (outsideOutNum == null) {
            outsideOutNum = 0;
        }
        return outsideOutNum;
    }
}
