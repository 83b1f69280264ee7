/*
 * Per-mall hourly check: getSql sums innum for each active mall (status=1) after the previous-hour
 * cutoff, one row per mall_id, and isValid checks the list of sums against getSize() inherited
 * from Alarm.
 */
package com.ralsatra.keliu.alarm;

import com.ralsatra.keliu.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 实现定时检测数据是否出错
 */

@Component

public class AlarmMallDayImpl extends Alarm {


    /**
     * 获取比较大小
     */
    @Override
    Boolean isValid(List<Integer> re) {
        Boolean value = true;
        // A null or empty result means no mall reported, so the check fails.
        if (re == null || re.isEmpty()) {
            return false;
        }
        // The number of sums must equal getSize(), e.g. 3 sums against a size of 4 fail.
        if (re.size() != getSize()) {
            return false;
        } else {
            for (Integer t : re) {
                // Any mall with a zero or negative sum fails the whole list, e.g. [5, 0, 3] stops
                // at 0; a null element throws on unboxing.
                if (t <= 0) {
                    value = false;
                    break;
                }
            }
            return value;
        }
    }

    /**
     * 获取要查询的SQL
     */
    @Override
    String getSql() {
        Date dNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String last = ft.format(DateUtil.getPreviousHour(dNow));

        StringBuffer sb = new StringBuffer();
        sb.append("select case when sum(mallhour.innum) is null then 0 else sum(innum) end as param1")
                .append(" from b_mall mall left join d_mall_hour_count_data mallhour on mallhour.mall_id=mall.id")
                .append(" where counttime >'" + last + "'")
                .append("and mall.status=1 GROUP BY mallhour.mall_id");
        return sb.toString();
    }
}
