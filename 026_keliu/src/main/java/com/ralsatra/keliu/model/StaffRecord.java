/*
 * Staff record whose @Data generates getters, setters, equals, hashCode and toString over all six
 * fields.
 */
package com.ralsatra.keliu.model;

import java.util.List;

import lombok.Data;

@Data
public class StaffRecord {
    private Long mallId;
    private Long zoneId;
    private String personUnid;
    private Short status;
    private List<BodyFeature> bodyFeatures;
    private String createTime;

}
