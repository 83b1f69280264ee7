package com.ralsatra.keliu.model;

import lombok.Data;

/**
 * 门店表
 */
@Data
public class Zone {

    //唯一标识
    private String zone_unid;
    //广场标示
    private String plaza_unid;
    //楼层标示
    private String floor_unid;
    //门店名称
    private String zone_name;
    //区域编号
    private String location_no;
    //业态标示：0 ，1 电影院，2 餐饮，3 购物
    private Integer format_id;
    //区域类型：0 梯口，1 区域
    private Integer zone_type;
    //门店是否存在，0 无效，1 有效
    private Integer status;
}
