/*
 * Daily check that a statistics row exists: getSql counts d_mall_face_recognition_sta rows whose
 * countdate is today, and isValid accepts the resulting param1 only when it is exactly 1.
 */
package com.ralsatra.keliu.alarm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 实现定时检测数据是否出错
 */
@Component
public class AlarmFaceRecognitionStaImpl {

    /**
     * 获取比较大小
     */
    Boolean isValid(Map<String, Object> re) {
        Integer value =Integer.parseInt(re.get("param1").toString());
        // Both 0 (no row for today) and 2 or more rows fail.
        if (value != 1) {
            return false;
        }
        return true;
    }

    /**
     * 获取要查询的SQL
     */
    String getSql() {
        // The date-only pattern, e.g. 2024-05-01, is compared as a quoted string with countdate.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        String last = ft.format(new Date());
        return "select case when  count(1) is null then 0 else count(1) end as param1 from d_mall_face_recognition_sta where countdate = '"+last+"'";
    }

}
