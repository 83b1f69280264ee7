/*
 * Holds a mall's gender and age counts for one gate at a given date and time, split into all, new
 * and returning visitors. Lombok @Data generates the accessors, and Jackson writes countdate as a
 * yyyy-MM-dd string.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

/**
 * 商城性别年龄统计表
 */
@Data
public class FaceData {

    private String plaza_unid;

    private String gate_unid;

    /**
     * 统计日期
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date countdate;

    /**
     * 统计时间hh:mm:ss,和日期合起来为精确到秒的时间
     */
    private Date counttime;

    private Integer totalnum;

    private Integer customer;

    private Integer male;

    private Integer female;

    /**
     * 男性年龄统计
     */
    private String maleAge;

    /**
     * 女性年龄统计
     */
    private String femaleAge;

    /**
     * 新客人数
     */
    private Integer newCustomer;

    /**
     * Sex split of new visitors, whose age breakdowns are held as text in newMaleAge and
     * newFemaleAge.
     */
    private Integer newMale;

    private Integer newFemale;

    /**
     * 新客男性年龄统计
     */
    private String newMaleAge;

    /**
     * 新客女性年龄统计
     */
    private String newFemaleAge;

    /**
     * 回头客人数
     */
    private Integer regularCustomer;

    /**
     * Sex split of returning visitors, whose age breakdowns are held as text below.
     */
    private Integer regularMale;

    private Integer regularFemale;

    /**
     * 回头客男性年龄统计
     */
    private String regularMaleAge;

    /**
     * 回头客女性年龄统计
     */
    private String regularFemaleAge;

    /**
     * 修改时间
     */
    private Date modify_time;
}
