package com.ralsatra.keliu.model;

import lombok.Data;

/**
 * Lombok's equals and hashCode compare every field, including the Float coordinates.
 */
@Data
public class Plaza {

    //唯一标识
    private String plaza_unid;
    //广场名称
    private String plaza_name;
    //广场所在城市
    private Integer plaza_city;
    //经度
    private Float plaza_lng;
    //纬度
    private Float plaza_lat;
    //有效状态：0 无效，1 有效
    private Integer status;
}
