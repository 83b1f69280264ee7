/*
 * Lombok @Data wrapper around one AlarmInfo, with accessors, equals and hashCode generated.
 */
package com.ralsatra.keliu.model;

import lombok.Data;

@Data
public class AnalyzeInfo {

    private AlarmInfo alarmInfo;

}
