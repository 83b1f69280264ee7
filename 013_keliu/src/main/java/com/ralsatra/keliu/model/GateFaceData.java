/*
 * Holds one gate's visitor counts for a statistics date and time, split by sex, new versus regular
 * customers and stage strings, as a Lombok getter/setter bean that Jackson writes without null
 * fields.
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
public class GateFaceData {

    /**
     * Jackson skips these internal keys both when writing and when reading JSON.
     */
    @JsonIgnore
    private Long mall_id;
    @JsonIgnore
    private Long gate_id;
    private String plaza_unid;//楼宇unid
    /**
     * Only the date part is written; counttime below has no pattern, so it follows the mapper's
     * Date setting.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date countdate;//统计日期
    private Date counttime;//统计时间
    private Integer totalnum;//进客
    private Integer customer;//客流
    private Integer maleCount;
    private Integer femalCount;
    private Integer maleMantime;
    private Integer feMaleMantime;
    private String male_stage;
    private String female_stage;
    private Integer newCustomer;//新顾客
    private Integer newMale;
    private Integer newFemale;
    private String newMaleStage;
    private String newFemaleStage;
    private Integer regularCustomer;//老顾客
    private Integer regularMale;
    private Integer regularFemale;
    private String regularFemaleStage;
    private String regularMaleStage;
    /**
     * Appears in JSON as plaza_externalid rather than under the field name.
     */
    @JsonProperty("plaza_externalid")
    private String external_id;
    private Date modify_time;
    private String gate_unid;
    private String counttimez;
}
