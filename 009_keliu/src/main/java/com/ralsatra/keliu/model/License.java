/*
 * Process-wide license state kept in static mutable fields; isValid returns true only when all
 * four check flags are true and never consults the date.
 */
package com.ralsatra.keliu.model;

import java.util.Date;

public class License {
    public static Date date = null;
    public static boolean cpuIdCheck = false;
    public static boolean diskIdCheck = false;
    public static boolean mainborrdCheck = false;
    public static boolean dateCheck = false;

    public static boolean isValid() {
        if (cpuIdCheck && diskIdCheck && mainborrdCheck && dateCheck)
            return true;
        return false;
    }

}
