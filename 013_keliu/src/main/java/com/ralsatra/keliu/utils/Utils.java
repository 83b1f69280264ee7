/*
 * Static helpers for month-abbreviation lookup, date-time parsing, stack-trace capture,
 * empty-string checks and elapsed-time checks.
 */
package com.ralsatra.keliu.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    /**
     * English month abbreviations (as ls prints them) to two-digit month numbers (021).
     */
    public static final Map<String, String> MONTH_MAP = new HashMap<>();

    static {
        // Index plus one gives the month number, so "Jan" maps to "01" and "Dec" to "12".
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        for (int i = 0; i < months.length; i++) {
            MONTH_MAP.put(months[i], String.format("%02d", i + 1));
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss".
     */
    public static Date getDateTime(String dateTime) throws ParseException {
        // A new formatter is built per call because SimpleDateFormat holds mutable state and is
        // not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
    }

    /**
     * The exception's stack trace as text.
     */
    public static String getExceptionInfo(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static boolean isEmpty(String s) {
        // Only null and "" count as empty; a whitespace-only string such as " " does not.
        return (s == null || "".equals(s)) ? true : false;
    }

    public static int isBetweenDay(Date startTime, Date endtime) {
        final long HALF_DAY = 1000 * 60 * 60 * 12;
        // Counts whole twelve-hour periods, truncated: 36 hours apart gives 3, and an earlier
        // endtime gives a negative result.
        return (int) ((endtime.getTime() - startTime.getTime()) / HALF_DAY);
    }
    public static Boolean isModifyValid(Date modifyTime, Integer interval) throws ParseException{
        // A missing time or interval is treated as not valid.
        if(modifyTime == null || interval == null ) {
            return false;
        }else {
             long elapsed = new Date().getTime() - modifyTime.getTime();
             // Whole days, truncated: 2.9 days elapsed becomes 2, which passes for an interval of
             // 3.
             elapsed = elapsed/1000/60/60/24;
             if (elapsed < interval){
                 return true;
             }
             return false;
        }
    }

}
