/*
 * Holds one snapshot of memory totals, free memory and CPU rate; Lombok generates its accessors.
 */
package com.ralsatra.keliu.entity;

import lombok.Data;

@Data
public class MonitorInfo {
    //最大内存
    private Long totalMemory;
    //空闲内存
    private Long freeMemory;
    //CPU使用率
    private double cpuRate;

}
