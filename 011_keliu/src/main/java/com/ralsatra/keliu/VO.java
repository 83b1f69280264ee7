/*
 * Lombok generates accessors, equals and hashCode for the three resource lists.
 */
package com.ralsatra.keliu;

import com.ralsatra.keliu.entity.Resource;

import java.util.List;

@lombok.Data
public class VO {

    private List<Resource> zone;

    private List<Resource> gate;

    private List<Resource> mall;

}
