/*
 * Holds zone, mall and gate resource lists in mutable static fields.
 */
package com.ralsatra.keliu;

import com.ralsatra.keliu.entity.Resource;

import java.util.List;

public class Data {

    public static List<Resource> ZONE_LIST;

    public static List<Resource> MALL_LIST;

    public static List<Resource> GATE_LIST;
}
