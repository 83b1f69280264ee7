/*
 * Named hex color strings used to color template fields, such as headings and remarks in traffic
 * summaries.
 */
package com.ralsatra.keliu.enumeration;

public enum ColorEnum {
    ABNORMAL_COLOR("#FF0000"),//红色
    RESTORE_COLOR("#32CD32"),//绿色
    DATA_SUM("#7B90D2"),
    BLUE("#1677b3");
    public String value;

    ColorEnum(String value) {
        this.value = value;
    }
}
