/*
 * Holds one parent row of b_format. The chained Lombok setters return the object, and
 * BeanPropertyRowMapper fills fields from matching columns such as create_time.
 */
package com.ralsatra.keliu.entity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 *
 * <p> 自定义表格的基本实体,
 * <p> 父子模版中的父
 *
 * </p>
 *
 */
@Accessors(chain = true)
@Setter
@Getter
@ToString
public class Format {
    private Integer id;
    private String unid;
    private String name;
    private Date createTime;
    private Date modifyTime;
}
