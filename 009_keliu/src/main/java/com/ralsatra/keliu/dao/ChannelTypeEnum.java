/*
 * Maps a numeric channel type code to a device category by binary-searching each constant's code
 * array in declaration order, returning UNKNOWN when none matches.
 */
package com.ralsatra.keliu.dao;

import java.util.Arrays;

public enum ChannelTypeEnum {


    INNUM(new int[]{100, 200, 201, 202, 300, 301, 400, 402, 501, 502}, "客流设备"),
    FACE(new int[]{401, 504}, "人脸设备"),
    HEATMAP(new int[]{403, 503}, "热力图设备"),
    UNKNOWN(new int[]{}, "未知设备");

    private String description;

    // must stay sorted ascending for the binary search in valueOf
    private int[] codes;


    ChannelTypeEnum(int[] codes, String description) {
        this.codes = codes;
        this.description = description;
    }



    /**
     * Example: 402 is found in INNUM's array and 503 in HEATMAP's. An unlisted code such as 999
     * matches nothing, since UNKNOWN's empty array never matches.
     */
    public static ChannelTypeEnum valueOf(int code) {
        for (ChannelTypeEnum value : ChannelTypeEnum.values()) {
            if (Arrays.binarySearch(value.codes, code) >= 0)
                return value;
        }
        return UNKNOWN;
    }



}
