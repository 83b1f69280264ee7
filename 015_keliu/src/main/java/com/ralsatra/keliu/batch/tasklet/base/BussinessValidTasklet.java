/*
 * Filters records of any type against each mall's configured opening hours before a batch tasklet
 * counts them. Subclasses supply a record's mall id and count time. queryOpenTimeMap loads the
 * opening-time rows into a map keyed by mall id, which isValid takes as its openTimeMap argument.
 * isValid then hands the hour-and-minute comparison to isInBusiness.
 */
package com.ralsatra.keliu.batch.tasklet.base;

import com.ralsatra.keliu.model.MallOpentime;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 营业时间校验Tasklet
 */
public abstract class BussinessValidTasklet<T> implements Tasklet {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 查询商场营业时间
     */
    private final String SQL_SEL_OPENTIME = "select mall_id,account_id,start_time,end_time,start_date,end_date,type from b_mall_opentime";

    /**
     * Returns true when the record's mall has no entry in the map or its start and end times are
     * equal. Otherwise it returns whatever isInBusiness decides, and a rejection is printed to
     * standard output before false is returned. The map's keys must be Long mall ids, as
     * queryOpenTimeMap builds them.
     */
    public boolean isValid(T t, Map openTimeMap) {
        MallOpentime mallopenTime = (MallOpentime)openTimeMap.get(getMallId(t));
        if(mallopenTime == null){
            return true;
        }

        Date startTime = mallopenTime.getStartTime();
        Date endTime = mallopenTime.getEndTime();

        //开始和结束时间相同表示24小时营业
        if(startTime.equals(endTime)){
            return true;
        }

        boolean inBusiness = isInBusiness(getCounttime(t), startTime, endTime);
        if(inBusiness){
            return true;
        }

        System.out.println(getMallId(t) + "\t营业时间范围外数据-跳过,mallId:" + getMallId(t) + "统计时间:" + DateUtil.format(DateUtil.FORMAT_YYYY_MM_DD_HH_MM, getCounttime(t)));
        return false;
    }

    /**
     * Only the hour and minute of each value are compared, in the default time zone, so seconds
     * and the calendar day of counttime are ignored. The branch is picked by Date.before on the
     * full start and end values, not on their times of day.
     */
    public boolean isInBusiness(Date counttime,Date startTime ,Date endTime){
        Calendar counttimeCalendar = Calendar.getInstance();
        counttimeCalendar.setTime(counttime);

        Calendar startTimeCalendar = Calendar.getInstance();
        startTimeCalendar.setTime(startTime);

        int counttimeHour = counttimeCalendar.get(Calendar.HOUR_OF_DAY);
        int counttimeMinute = counttimeCalendar.get(Calendar.MINUTE);
        int startTimeHour = startTimeCalendar.get(Calendar.HOUR_OF_DAY);
        int startTimeMinute = startTimeCalendar.get(Calendar.MINUTE);

        // Same-day window: both ends are inclusive to the minute, so for 10:00-21:00 a count at
        // 21:00 passes and one at 21:01 fails.
        if(startTime.before(endTime)){
            //开始时间比结束时间小，表示当天开始营业时间到当天结束营业时间，如：10:00-21:00

            //统计时间小于开始营业时间，表示营业时间范围外
            if (counttimeHour < startTimeHour) {
                return false;
            }else if (counttimeHour == startTimeHour){
                if(counttimeMinute < startTimeMinute){
                    return false;
                }
            }

            Calendar endTimeCalendar = Calendar.getInstance();
            endTimeCalendar.setTime(endTime);
            int endTimeHour = endTimeCalendar.get(Calendar.HOUR_OF_DAY);
            int endTimeMinute = endTimeCalendar.get(Calendar.MINUTE);
            if (counttimeHour > endTimeHour) {
                return false;
            }else if (counttimeHour == endTimeHour){
                if(counttimeMinute > endTimeMinute){
                    return false;
                }
            }
        }else{
            //开始时间比结束时间大，表示跨天，当天开始营业时间到次日结束营业时间，如：17:00-01:00
            Calendar endTimeCalendar = Calendar.getInstance();
            endTimeCalendar.setTime(endTime);
            int endTimeHour = endTimeCalendar.get(Calendar.HOUR_OF_DAY);
            int endTimeMinute = endTimeCalendar.get(Calendar.MINUTE);

            //统计时间大于当天开始营业时间
            if (counttimeHour > startTimeHour) {
                return true;
            }else if (counttimeHour == startTimeHour){
                if(counttimeMinute >= startTimeMinute){
                    return true;
                }
            }

            //统计时间小于次日结束营业时间
            if (counttimeHour < endTimeHour) {
                return true;
            }else if (counttimeHour == endTimeHour){
                if(counttimeMinute < endTimeMinute){
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    protected abstract Date getCounttime(T t);

    protected abstract Long getMallId(T t);

    /**
     * When two rows share a mall id, the later row returned replaces the earlier one. An empty
     * table yields an empty map, and isValid then accepts every record.
     */
    protected Map queryOpenTimeMap(){
        List<MallOpentime> mallOpentimes = jdbcTemplate.query(SQL_SEL_OPENTIME, new BeanPropertyRowMapper(MallOpentime.class));

        Map<Long, MallOpentime> opentimeMap = new HashMap<>();
        mallOpentimes.forEach(item -> opentimeMap.put(item.getMallId(), item));
        return opentimeMap;
    }
}
