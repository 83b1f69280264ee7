/*
 * Same layout as BodyFeature, but a separate type, so values are not interchangeable without
 * copying fields. Chained setters allow calls like new ClothFeature().setBid(b).setGateId(g).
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
public class ClothFeature {
    private Double[] feature;
    private String bid;
    private String picName;
    private int bodyType;
    private String channelSerialNum;
    /**
     * With this pattern fastjson handles counttime as text such as "2020-01-02 03:04:05", not
     * epoch milliseconds.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date counttime;
    private String unid;
    private Long gateId;

    /**
     * Assigns fields directly with no null checks, and the feature array is shared with the
     * caller.
     */
    public ClothFeature(Double[] feature, String bid, String picName, int bodyType, String channelSerialNum, Date counttime, String unid, Long gateId) {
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
