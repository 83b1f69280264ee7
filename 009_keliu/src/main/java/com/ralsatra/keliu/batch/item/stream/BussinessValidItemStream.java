/*
 * Filters batch items by the business hours of their mall. open and update read every row of
 * b_mall_opentime into a map keyed by mall id and store it in the step's ExecutionContext under
 * "openTimeMap". They also keep that context in a thread-local, so isValid can reach the map
 * without a parameter. isValid gets the mall id and count time from the two subclass hooks and
 * leaves the hour-and-minute test to the static isInBusiness. The map is read per item, so open or
 * update must have run on the same thread before isValid is called.
 */
package com.ralsatra.keliu.batch.item.stream;

import com.ralsatra.keliu.model.MallOpentime;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class BussinessValidItemStream<T> implements ItemValidStream<T> {

    private Logger logger = LoggerFactory.getLogger(BussinessValidItemStream.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final String SQL_SEL_OPENTIME = "select mall_id,account_id,start_time,end_time,start_date,end_date,type from b_mall_opentime";

    private ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

    @Override
    public boolean isValid(T item) {
        // Reads the map that updateOpenTime last stored in the context held by this thread; it is
        // absent until open or update has run on this thread.
        Map<Long, MallOpentime> openTimeMap = (Map<Long, MallOpentime>) executionContextThreadLocal.get().get("openTimeMap");
        MallOpentime mallopenTime = openTimeMap.get(getMallId(item));
        // A mall with no opening-time row is not restricted, so all its items pass.
        if (mallopenTime == null)
            return true;
        Date startTime = mallopenTime.getStartTime();
        Date endTime = mallopenTime.getEndTime();
        // Equal start and end values are treated as having no hours limit, so every item passes;
        // equals compares the full Date, not only hour and minute.
        if (startTime.equals(endTime))
            return true;
        if (isInBusiness(getCounttime(item), startTime, endTime))
            return true;
        else {
            logger.debug(getMallId(item) + "\t营业时间范围外数据-跳过" + ",mallId:" + getMallId(item) + "统计时间:" + DateUtil.format(DateUtil.FORMAT_YYYY_MM_DD_HH_MM, getCounttime(item)));
            return false;
        }
    }

    /**
     * Compares only the hour and minute of counttime, so seconds and the calendar day are ignored.
     * The branch is chosen from the full Date values of start and end. In the same-day branch both
     * ends are inclusive: for 09:00–22:00, 09:00 and 22:00:59 are kept and 22:01 is dropped.
     */
    public static boolean isInBusiness(Date counttime, Date startTime, Date endTime) {
        Calendar counttimeCalendar = Calendar.getInstance();
        counttimeCalendar.setTime(counttime);
        Calendar startTimeCalendar = Calendar.getInstance();
        startTimeCalendar.setTime(startTime);
        int counttimeHour = counttimeCalendar.get(Calendar.HOUR_OF_DAY);
        int counttimeMinute = counttimeCalendar.get(Calendar.MINUTE);
        int startTimeHour = startTimeCalendar.get(Calendar.HOUR_OF_DAY);
        int startTimeMinute = startTimeCalendar.get(Calendar.MINUTE);
        if (startTime.before(endTime)) {
            if (counttimeHour < startTimeHour) {
                return false;
            }
            if (counttimeHour == startTimeHour && counttimeMinute < startTimeMinute) {
                return false;
            }
            Calendar endTimeCalendar = Calendar.getInstance();
            endTimeCalendar.setTime(endTime);
            int endTimeHour = endTimeCalendar.get(Calendar.HOUR_OF_DAY);
            int endTimeMinute = endTimeCalendar.get(Calendar.MINUTE);
            if (counttimeHour > endTimeHour) {
                return false;
            }
            if (counttimeHour == endTimeHour && counttimeMinute > endTimeMinute) {
                return false;
            }
            return true;
        } else {
            Calendar endTimeCalendar = Calendar.getInstance();
            endTimeCalendar.setTime(endTime);
            int endTimeHour = endTimeCalendar.get(Calendar.HOUR_OF_DAY);
            int endTimeMinute = endTimeCalendar.get(Calendar.MINUTE);
            // Overnight range: start inclusive, end exclusive. For 22:00–02:00, 22:00, 23:30 and
            // 01:59 are kept, while 02:00 is dropped.
            if (counttimeHour > startTimeHour) {
                return true;
            }
            if (counttimeHour == startTimeHour && counttimeMinute >= startTimeMinute) {
                return true;
            }
            if (counttimeHour < endTimeHour) {
                return true;
            }
            if (counttimeHour == endTimeHour && counttimeMinute < endTimeMinute) {
                return true;
            }
            return false;
        }
    }

    /**
     * Subclass hook giving the time checked against the opening hours.
     */
    protected abstract Date getCounttime(T item);

    /**
     * Subclass hook giving the key looked up in the opening-time map.
     */
    protected abstract Long getMallId(T item);

    /**
     * Reloads the whole table on each call. If several rows share a mall_id, the row read last
     * replaces the earlier ones in the map.
     */
    private void updateOpenTime(ExecutionContext executionContext) {
        List<MallOpentime> mallOpentimes = jdbcTemplate.query(SQL_SEL_OPENTIME,
                new BeanPropertyRowMapper<>(MallOpentime.class));
        Map<Long, MallOpentime> opentimeMap = new HashMap<>();
        mallOpentimes.forEach(item -> {
            opentimeMap.put(item.getMallId(), item);
        });
        executionContext.put("openTimeMap", opentimeMap);
    }

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);
        updateOpenTime(executionContext);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        // Rebuilds the map on each update call, so changed opening hours are used from the next
        // chunk onward.
        executionContextThreadLocal.set(executionContext);
        updateOpenTime(executionContext);
    }

    @Override
    public void close() throws ItemStreamException {
        // Needs the context that open or update stored on this same thread; the entry is removed
        // from the context and the thread-local is then cleared.
        ExecutionContext executionContext = executionContextThreadLocal.get();
        executionContext.remove("openTimeMap");
        executionContextThreadLocal.remove();
    }
}
