/*
 * Lombok @Data bean holding a list of Long mallLevel values and ZoneLevel entries.
 */
package com.ralsatra.keliu.model;

import java.util.List;

import lombok.Data;

@Data
public class AlarmInfo {
    private List<Long> mallLevel;

    private List<ZoneLevel> zoneLevel;
}
