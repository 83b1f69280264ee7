package com.ralsatra.keliu.model;

import lombok.Data;

@Data
public class Channel {
    /**
     * The field names keep their underscores, so Lombok generates getDevice_serialnum and
     * setDevice_serialnum.
     */
    private String serialnum,device_serialnum;
}
