/*
 * Lombok @Data bean pairing a Long zoneId with a list of alarmType values.
 */
package com.ralsatra.keliu.model;

import java.util.List;

import lombok.Data;

@Data
public class ZoneLevel {
    private Long zoneId;
    private List<Long> alarmType;
}
