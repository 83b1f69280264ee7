package com.ralsatra.keliu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static date helpers. All work in the default time zone and locale; weeks start on Monday.
 */
public class DateUtil {

    public static final String FORMAT_SHORT = "yyyy-MM-dd";
    public static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_YYYY_MM_DD_HH = "yyyy-MM-dd HH";
    public static final String FORMAT_HHMM = "HH:mm";
    /** Week number of the year, e.g. "23". */
    public static final String FORMAT_WEEK_OF_YEAR = "w";
    /** Short weekday name, "周一" in a Chinese locale. */
    public static final String FORMAT_DAY_OF_WEEK_SORT_CN = "E";

    private DateUtil() {
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date parse(String pattern, String source) throws ParseException {
        return new SimpleDateFormat(pattern).parse(source);
    }

    /** Parses a FORMAT_LONG string. */
    public static Date dateFormat(String source) throws ParseException {
        return parse(FORMAT_LONG, source);
    }

    private static Calendar calendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(date);
        return cal;
    }

    private static Date add(Date date, int field, int amount) {
        Calendar cal = calendar(date);
        cal.add(field, amount);
        return cal.getTime();
    }

    private static Date set(Date date, int field, int value) {
        Calendar cal = calendar(date);
        cal.set(field, value);
        return cal.getTime();
    }

    public static Date addDays(Date date, int amount) {
        return add(date, Calendar.DATE, amount);
    }

    public static Date addHours(Date date, int amount) {
        return add(date, Calendar.HOUR_OF_DAY, amount);
    }

    public static Date addSeconds(Date date, int amount) {
        return add(date, Calendar.SECOND, amount);
    }

    public static Date addMilliseconds(Date date, int amount) {
        return add(date, Calendar.MILLISECOND, amount);
    }

    public static Date setYears(Date date, int year) {
        return set(date, Calendar.YEAR, year);
    }

    /** month is 0-based, as in Calendar.MONTH. */
    public static Date setMonths(Date date, int month) {
        return set(date, Calendar.MONTH, month);
    }

    public static Date setDays(Date date, int dayOfMonth) {
        return set(date, Calendar.DAY_OF_MONTH, dayOfMonth);
    }

    public static Date setMinutes(Date date, int minute) {
        return set(date, Calendar.MINUTE, minute);
    }

    public static Date setSeconds(Date date, int second) {
        return set(date, Calendar.SECOND, second);
    }

    public static Date setMilliseconds(Date date, int millisecond) {
        return set(date, Calendar.MILLISECOND, millisecond);
    }

    /** The same day at the time hms ("HH:mm:ss"), milliseconds 0. */
    public static Date setDayHMS(Date date, String hms) {
        String[] p = hms.split(":");
        Calendar cal = calendar(date);
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(p[1]));
        cal.set(Calendar.SECOND, Integer.parseInt(p[2]));
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static int getYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    /** 1 (January) to 12. */
    public static int getMonth(Date date) {
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    /** Day of the month. */
    public static int getDay(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    /** 0 to 23. */
    public static int getHour(Date date) {
        return calendar(date).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return calendar(date).get(Calendar.MINUTE);
    }

    /** Minutes since midnight, hour * 60 + minute. */
    public static int getMinuteOfDay(Date date) {
        return getHour(date) * 60 + getMinute(date);
    }

    /** 1 (Monday) to 7 (Sunday). */
    public static int getDayOfWeek(Date date) {
        int d = calendar(date).get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SUNDAY ? 7 : d - 1;
    }

    public static int getWeekOfYear(Date date) {
        return calendar(date).get(Calendar.WEEK_OF_YEAR);
    }

    public static int getWeekOfMonth(Date date) {
        return calendar(date).get(Calendar.WEEK_OF_MONTH);
    }

    /** Monday of the date's week, same time of day. */
    public static Date getMondayOfWeek(Date date) {
        return addDays(date, 1 - getDayOfWeek(date));
    }

    /** Sunday of the date's week, same time of day. */
    public static Date getSundayOfWeek(Date date) {
        return addDays(date, 7 - getDayOfWeek(date));
    }

    /** One hour before date. */
    public static Date getPreviousHour(Date date) {
        return addHours(date, -1);
    }

    /** One day before date, same time of day. */
    public static Date getYesterday(Date date) {
        return addDays(date, -1);
    }

    /** The start of the date's year, month, day (DATE), hour (HOUR_OF_DAY), minute or second. */
    public static Date truncate(Date date, int field) {
        Calendar cal = calendar(date);
        switch (field) { // falls through: each case clears its next smaller field
            case Calendar.YEAR: cal.set(Calendar.MONTH, 0);
            case Calendar.MONTH: cal.set(Calendar.DAY_OF_MONTH, 1);
            case Calendar.DATE: cal.set(Calendar.HOUR_OF_DAY, 0);
            case Calendar.HOUR_OF_DAY: cal.set(Calendar.MINUTE, 0);
            case Calendar.MINUTE: cal.set(Calendar.SECOND, 0);
            case Calendar.SECOND: cal.set(Calendar.MILLISECOND, 0);
                break;
            default: throw new IllegalArgumentException("Unsupported field " + field);
        }
        return cal.getTime();
    }

    public static boolean isSameYear(Date d1, Date d2) {
        return truncate(d1, Calendar.YEAR).equals(truncate(d2, Calendar.YEAR));
    }

    public static boolean isSameMonth(Date d1, Date d2) {
        return truncate(d1, Calendar.MONTH).equals(truncate(d2, Calendar.MONTH));
    }

    public static boolean isSameDay(Date d1, Date d2) {
        return truncate(d1, Calendar.DATE).equals(truncate(d2, Calendar.DATE));
    }

    public static boolean isSameHour(Date d1, Date d2) {
        return truncate(d1, Calendar.HOUR_OF_DAY).equals(truncate(d2, Calendar.HOUR_OF_DAY));
    }

    /**
     * Midnight of every day from the day of start to the day of end, both included (1st to 3rd gives
     * three dates); empty when start is on a later day than end.
     */
    public static List<Date> getDaysBetweenDates(Date start, Date end) {
        List<Date> days = new ArrayList<>();
        Date last = truncate(end, Calendar.DATE);
        for (Date d = truncate(start, Calendar.DATE); !d.after(last); d = addDays(d, 1)) {
            days.add(d);
        }
        return days;
    }

    /** Same as getDaysBetweenDates. */
    public static List<Date> getDaysBetweenStartDateAndEndDate(Date startDate, Date endDate) {
        return getDaysBetweenDates(startDate, endDate);
    }
}
