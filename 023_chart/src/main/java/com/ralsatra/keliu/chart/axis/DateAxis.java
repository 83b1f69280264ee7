/*
 * Date axis whose labels are generated from its bounds instead of stored one by one. addData
 * clears the cached labels and feeds each date to setMin and setMax, which widen the bounds after
 * rounding to the axis unit. The first getData call afterwards steps a calendar from min to an
 * adjusted end by scaleType times scale. Each step is labelled with a pattern chosen from whether
 * the bounds share year, month, day or hour. getIndexByCoordinate formats a date the same way and
 * looks it up in those labels. lock does nothing and isLock is always false, so the lock check in
 * setMin and setMax never throws.
 */
package com.ralsatra.keliu.chart.axis;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralsatra.keliu.chart.exception.AxisLockException;
import com.ralsatra.keliu.i18n.util.LocalMessageUtil;
import com.ralsatra.keliu.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateAxis extends AxisBase<Date> {
    /**
     * Null until first needed; then computed from the current bounds and cached, so later widening
     * of the bounds does not change it.
     */
    private String sdfStr = null;
    /**
     * A Calendar field constant giving the step unit; hours by default.
     */
    private int scaleType = Calendar.HOUR_OF_DAY;

    public DateAxis(int scaleType) {
        this.scaleType = scaleType;
    }

    public DateAxis(String sdfStr, int scaleType) {
        this.sdfStr = sdfStr;
        this.scaleType = scaleType;
    }


    @Override
    public List<String> getData() {
        // Labels already built are returned as they are; only addData clears them.
        if(data.size()>0){
            return data;
        }
        lock();
        if(sdfStr ==null){
            sdfStr = getSimpleDateFormatStr();
        }

        Date endDate = getMax();
        // Week scales push the end forward by 7 minus DateUtil.getDayOfWeek(end) days, so the last
        // week still gets a label.
        if(Calendar.WEEK_OF_MONTH ==scaleType ||Calendar.WEEK_OF_YEAR ==scaleType){
            endDate = DateUtil.addDays(endDate,7-DateUtil.getDayOfWeek(endDate));
        }
        if(Calendar.HOUR_OF_DAY ==scaleType ||Calendar.HOUR ==scaleType){
            // An hour end with a minute other than 0 or 59 is moved to minute 59.
            if (DateUtil.getMinute(endDate) != 0 && DateUtil.getMinute(endDate) != 59){
                endDate = DateUtil.setMinutes(endDate, 59);
            }
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(getMin());
        // The end is inclusive: min 08:00 and max 10:00 on one day give 08:00, 09:00 and 10:00.
        while(!cal.getTime().after(endDate)){
            if(Calendar.WEEK_OF_MONTH==scaleType){
                data.add(String.valueOf(DateUtil.getWeekOfMonth(cal.getTime())));
            }else if(Calendar.WEEK_OF_YEAR==scaleType){
                int weekOfYear = DateUtil.getWeekOfYear(cal.getTime());
                data.add(String.valueOf(LocalMessageUtil.getMessage("weekOfyearStrFormat", new Object[]{weekOfYear})));
            }else{
                data.add(DateUtil.format(sdfStr,cal.getTime()));
            }
            // A null scale steps by one unit.
            cal.add(scaleType,scale==null?1:scale);
        }
        return data;
    }

    @Override
    public void setMin(Date startDate) {
        if(lockMinMax){
            return;
        }
        if(isLock()){
            throw new AxisLockException("x轴已被锁定");
        }
        // Every bound is rounded down to the start of its unit on this axis, so the labels run
        // from min's unit through max's unit whatever times of day the bounds carry.
        startDate = round(startDate);
        // Keeps the earliest rounded date, so repeated calls only widen the range.
        if(min ==null || startDate.before(getMin())){
            min = startDate;
        }
    }

    @Override
    public void setMax(Date endDate) {
        if(lockMinMax){
            return;
        }
        if(isLock()){
            throw new AxisLockException("x轴已被锁定");
        }
        endDate = round(endDate);
        // Keeps the latest rounded date.
        if(max ==null || endDate.after(getMax())){
            max = endDate;
        }
    }

    /**
     * The start of the date's unit: its year, month, hour or minute (minutes of a scale above 1
     * down to a multiple of it, as getIndexByCoordinate counts them), else its day.
     */
    private Date round(Date date) {
        switch (scaleType) {
            case Calendar.YEAR: case Calendar.MONTH: case Calendar.HOUR_OF_DAY: return DateUtil.truncate(date, scaleType);
            case Calendar.HOUR: return DateUtil.truncate(date, Calendar.HOUR_OF_DAY);
            case Calendar.MINUTE:
                Date minute = DateUtil.truncate(date, Calendar.MINUTE);
                return scale == null || scale <= 1 ? minute : DateUtil.setMinutes(minute, DateUtil.getMinute(minute) / scale * scale);
            default: return DateUtil.truncate(date, Calendar.DATE);
        }
    }


    @JsonIgnore
    public String getSimpleDateFormatStr(){
        // Date patterns add the larger units only when the bounds differ in them. A date scale
        // with bounds in the same year but different months gives MM-dd(E); an hour scale spanning
        // two days of one month gives dd HH:00.
        Date startDate = getMin();
        Date endDate = getMax();
        StringBuilder sb = new StringBuilder();
        if(Calendar.YEAR==scaleType){
            sb.append("yyyy");
        }
        if(Calendar.MONTH==scaleType){
            if(startDate!=null && endDate!=null && DateUtil.isSameYear(startDate,endDate)==false){
                sb.append("yyyy-");
            }
            sb.append("MM");
        }
        if(Calendar.DATE==scaleType){
            if(startDate!=null && endDate!=null && DateUtil.isSameYear(startDate,endDate)==false){
                sb.append("yyyy-");
            }
            if(startDate!=null && endDate!=null && DateUtil.isSameMonth(startDate,endDate)==false){
                sb.append("MM-");
            }
            sb.append("dd(E)");
        }
        if(Calendar.HOUR_OF_DAY==scaleType || Calendar.HOUR==scaleType){
            if(startDate!=null && endDate!=null && DateUtil.isSameYear(startDate,endDate)==false){
                sb.append("yyyy-");
            }
            if(startDate!=null && endDate!=null && DateUtil.isSameMonth(startDate,endDate)==false){
                sb.append("MM-");
            }
            if(startDate!=null && endDate!=null && DateUtil.isSameDay(startDate,endDate)==false){
                sb.append("dd ");
            }
            sb.append("HH:00");
        }
        if(Calendar.MINUTE==scaleType){
            if(startDate!=null && endDate!=null && DateUtil.isSameYear(startDate,endDate)==false){
                sb.append("yyyy-");
            }
            if(startDate!=null && endDate!=null && DateUtil.isSameMonth(startDate,endDate)==false){
                sb.append("MM-");
            }
            if(startDate!=null && endDate!=null && DateUtil.isSameDay(startDate,endDate)==false){
                sb.append("dd ");
            }
            if(startDate!=null && endDate!=null && DateUtil.isSameHour(startDate,endDate)==false){
                sb.append("HH:");
            }
            sb.append("mm");
        }
        if(Calendar.DAY_OF_WEEK==scaleType){
            // Day-of-week and week-of-year scales use fixed DateUtil patterns, ignoring the
            // builder; a scale type not listed here leaves the pattern empty.
            sdfStr = DateUtil.FORMAT_DAY_OF_WEEK_SORT_CN;
            return sdfStr;
        }
        if(Calendar.WEEK_OF_YEAR==scaleType){
            sdfStr = DateUtil.FORMAT_WEEK_OF_YEAR;
            return sdfStr;
        }
        sdfStr = sb.toString();
        return sdfStr;
    }

    @Override
    public void lock() {
        //ignore
    }

    @Override
    @JsonIgnore
    public boolean isLock() {
        return false;
    }

    public void setDateFormatStr(String dateFormatStr) {
        this.sdfStr = dateFormatStr;
    }

    @Override
    public int getIndexByCoordinate(Date date) {
        // A null date is looked up as null in the labels.
        Object coor = date;
        if (date != null) {
            if(sdfStr ==null){
                sdfStr = getSimpleDateFormatStr();
            }
            if (Calendar.WEEK_OF_MONTH == scaleType) {
                coor = String.valueOf(DateUtil.getWeekOfMonth(date));
            } else if (Calendar.WEEK_OF_YEAR == scaleType) {
                int weekOfYear = DateUtil.getWeekOfYear(date);
                coor = String.valueOf(LocalMessageUtil.getMessage("weekOfyearStrFormat", new Object[]{weekOfYear}));
            }  else if (Calendar.MINUTE == scaleType && scale != null && scale > 1) {
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                int minute = instance.get(Calendar.MINUTE);
                minute = minute/scale*scale;
                instance.set(Calendar.MINUTE, minute);
                coor = DateUtil.format(sdfStr, instance.getTime());
            } else {
                coor = DateUtil.format(sdfStr, date);
            }
        }
        // getData may build the labels here on first use.
        return getData().indexOf(coor);
    }

    @Override
    public void addData(Date t) {
        // A new list per date throws away the built labels, so the next getData regenerates them
        // with the widened bounds.
        this.data = new ArrayList<>();
        setMin(t);setMax(t);
    }
}
