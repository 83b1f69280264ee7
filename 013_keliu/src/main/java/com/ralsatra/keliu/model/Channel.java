package com.ralsatra.keliu.model;

import lombok.Data;

@Data
public class Channel {
    private Long id,deviceId,gateId,mallId,accountId;
    private String serialnum,deviceSerialnum;
    /**
     * 通道类型; the count writers skip channels of type 1.
     */
    private Integer type;
}
