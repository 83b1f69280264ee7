package com.ralsatra.keliu.model;

import lombok.Data;

/**
 * Lombok generates accessors named like getGate_unid; the boxed Integer flags can stay null until
 * set.
 */
@Data
public class Gate {

    //唯一标识
    private String gate_unid;
    //广场标示
    private String plaza_unid;
    //楼层标示
    private String floor_unid;
    //是否具备人脸功能：0 不具备，1 具备
    private Integer is_has_face;
    //门名称
    private String gate_name;
    //是否为mall的进出口:0 不是，1 是
    private Integer is_mall_gate;
    //地图坐标x
    private Integer location_x;
    //地图坐标y
    private Integer location_y;
    //门是否存在，0 不存在，1存在
    private Integer status;
}
