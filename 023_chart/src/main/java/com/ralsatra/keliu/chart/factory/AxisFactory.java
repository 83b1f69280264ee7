/*
 * Static helpers that build chart axes. Most return a DateAxis whose scale is a java.util.Calendar
 * field constant such as hour, minute, day of month, week or month. Some also take a date format
 * pattern, or fixed min and max dates. One returns a StringAxis for category labels. No state is
 * held, and each call returns a new axis.
 */
package com.ralsatra.keliu.chart.factory;

import com.ralsatra.keliu.chart.axis.Axis;
import com.ralsatra.keliu.chart.axis.DateAxis;
import com.ralsatra.keliu.chart.axis.StringAxis;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class AxisFactory {

    public static Axis<Date> createHourAxis() {
        return new DateAxis(Calendar.HOUR_OF_DAY);
    }

    public static Axis<Date> createMinuteOfHourAxis() {
        return new DateAxis(Calendar.MINUTE);
    }

    public static Axis<Date> createHourOfDayAxis() {
        return new DateAxis(DateUtil.FORMAT_HHMM, Calendar.HOUR);
    }

    /**
     * Passes the caller's format pattern and Calendar scale constant straight to DateAxis.
     */
    public static Axis<Date> creatSdfDateAxix(String sdf, int scaleType) {
        return new DateAxis(sdf, scaleType);
    }

    public static Axis<Date> createDayOFMonthAxis() {
        return new DateAxis(Calendar.DAY_OF_MONTH);
    }

    public static Axis<Date> createDayOFMonthAxis(Date startDate, Date endDate) {
        // Min and max come from the given dates, so the axis covers only that range.
        Axis<Date> axis = new DateAxis(Calendar.DAY_OF_MONTH);
        axis.setMin(startDate);
        axis.setMax(endDate);
        return axis;
    }

    public static Axis<Date> createDayOFYearAxis(Date startDate, Date endDate) {
        Axis<Date> axis = new DateAxis(Calendar.DAY_OF_MONTH);
        axis.setMin(startDate);
        axis.setMax(endDate);
        return axis;
    }

    public static Axis<Date> createWeekOFYearAxis() {
        return new DateAxis(Calendar.WEEK_OF_YEAR);
    }

    public static Axis<Date> createMonthOFYearAxis() {
        return new DateAxis(Calendar.MONTH);
    }

    public static Axis<Date> createDayOfWeekAxis() {
        // Both bounds are computed from the date at call time through DateUtil and stay fixed on
        // the returned axis.
        Axis<Date> axis = new DateAxis(Calendar.DAY_OF_WEEK);
        Date date = new Date();
        axis.setMin(DateUtil.getMondayOfWeek(date));
        axis.setMax(DateUtil.getSundayOfWeek(date));
        return axis;
    }

    public static Axis<Date> createWeekOFMonthAxis() {
        return new DateAxis(Calendar.WEEK_OF_MONTH);
    }

    public static Axis<String> createStringAxis() {
        return new StringAxis();
    }
}
