package com.ralsatra.keliu.utils;

import java.text.ParseException;
import java.util.Date;

public class Utils {

    public static boolean isEmpty(String s) {
        return (s == null || "".equals(s)) ? true : false;
    }

    public static int isBetweenDay(Date startTime, Date endtime) {
        final long ONE_DAY = 1000 * 60 * 60 * 12;
        int day = (int) ((endtime.getTime() - startTime.getTime()) / ONE_DAY);
        return day;
    }
    /**
     * Null time or interval gives false. Otherwise true only while whole elapsed days are below
     * interval.
     */
    public static Boolean isModifyValid(Date modifyTime, Integer interval) throws ParseException{
        if(modifyTime == null || interval == null ) {
            return false;
        }else {
             long hours = new Date().getTime() - modifyTime.getTime();
             // The division truncates to whole days, so 47 elapsed hours count as 1 day.
             hours = hours/1000/60/60/24;
             if (hours < interval){
                 return true;
             }
             return false;
        }
    }

}
