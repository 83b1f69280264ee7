/*
 * Serializable record tying a capture to a staff member over a start-to-end interval, with @Data
 * generating accessors, equals and hashCode.
 */
package com.ralsatra.keliu.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class ServedDetail implements Serializable {
    private String captureUnid;
    private String staffUnid;
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date startTime;
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date endTime;
    private Float minDistance;
}
