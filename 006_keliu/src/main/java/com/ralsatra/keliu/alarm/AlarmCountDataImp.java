/*
 * Hourly check on people-count data: getSql sums innum in d_count_data after the cutoff from
 * DateUtil.getPreviousHour(now), and isValid reads the query's param1 column from a row map,
 * passing only totals of 100 or more.
 */
package com.ralsatra.keliu.alarm;

import com.ralsatra.keliu.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 实现定时检测数据是否出错
 */

@Component
public class AlarmCountDataImp{



    /**
     * 获取比较大小
     */

    public Boolean isValid(Map<String, Object> re) {
        // param1 is parsed from its string form, so a missing key throws a NullPointerException
        // instead of returning false; e.g. 99 fails, 100 passes.
        Integer value =Integer.parseInt(re.get("param1").toString());
        if (value < 100) {
            return false;
        }
        return true;
    }

    /**
     * 获取要查询的SQL
     */
    public String getSql() {
        Date dNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String last = ft.format(DateUtil.getPreviousHour(dNow));

        StringBuffer sb = new StringBuffer();
        // The CASE maps the NULL sum of an empty match to 0, so isValid parses "0" rather than
        // null.
        sb.append("select case when sum(innum) is null then 0 else sum(innum) end as param1")
                .append(" from d_count_data")
                .append(" where counttime >'"+last+"'");
        return sb.toString();
    }


}
