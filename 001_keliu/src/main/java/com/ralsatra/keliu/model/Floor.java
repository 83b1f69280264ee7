/*
 * Holds one mall floor's ids, name and status, with accessors generated by Lombok.
 */
package com.ralsatra.keliu.model;

import lombok.Data;

/**
 * <p>
 * 楼层表
 * </p>
 *
 */
@Data
public class Floor {

    private String plaza_unid;

    private String floor_unid;

    private String floor_name;

    private Integer status;

}
