/*
 * Hourly check on raw face recognition records: getSql counts d_face_recognition_raw rows after a
 * previous-hour cutoff, and isValid accepts the resulting param1 only when positive.
 */
package com.ralsatra.keliu.alarm;

import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 实现定时检测数据是否出错
 */

@Component
public class AlarmRecognitionRawImp  {


    /**
     * 获取比较大小
     */
    Boolean isValid(Map<String, Object> re) {
        Integer value =Integer.parseInt(re.get("param1").toString());
        // Zero rows since the cutoff fails; a missing param1 key throws instead.
        if (value <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 获取要查询的SQL
     */
    String getSql() {
        Date date = new Date();
        // The cutoff is the Date's toString text, quoted into the SQL.
        String last = DateUtil.getPreviousHour(date).toString();
        StringBuffer sb = new StringBuffer();
        sb.append("select case when  count(1) is null then 0 else count(1) end as param1")
                .append(" from d_face_recognition_raw")
                .append(" where counttime >'"+last+"'");
        return sb.toString();
    }



}
