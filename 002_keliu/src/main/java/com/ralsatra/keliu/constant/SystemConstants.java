/*
 * Keeps the names of the two charsets, UTF8 and GBK, as shared string constants.
 */
package com.ralsatra.keliu.constant;

public class SystemConstants {
    /**
     *      默认编码
     */
    public static final String DEFAULT_ENCODING = "UTF8";
    /**
     *      GBK
     */
    public static final String ENCODING_GBK = "GBK";
}
