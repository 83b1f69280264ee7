/*
 * Feature record pairing a Double array with identifiers, a channel serial number, a capture time
 * and a gate id. Chained setters return this.
 */
package com.ralsatra.keliu.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@ToString
@NoArgsConstructor
@Accessors(chain = true)
public class BodyFeature {

    private Double[] feature;
    private String bid;
    private String picName;
    private int bodyType;
    private String channelSerialNum;
    /**
     * fastjson writes and parses counttime with this pattern, for example "2020-01-02 03:04:05",
     * instead of as a millisecond number.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date counttime;
    private String unid;
    private Long gateId;

    /**
     * Stores each argument as given. The feature array is kept by reference, so later edits by the
     * caller show through.
     */
    public BodyFeature(Double[] feature, String bid, String picName, int bodyType, String channelSerialNum, Date counttime, String unid, Long gateId) {
        this.feature = feature;
        this.bid = bid;
        this.picName = picName;
        this.bodyType = bodyType;
        this.channelSerialNum = channelSerialNum;
        this.counttime = counttime;
        this.unid = unid;
        this.gateId = gateId;
    }
}
