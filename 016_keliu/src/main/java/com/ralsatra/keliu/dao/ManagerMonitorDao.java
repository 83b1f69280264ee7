package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Rows written in the last hour to the tables the manager checks watch (the counts of 006's alarms).
 */
@Repository
public class ManagerMonitorDao {
    private static final String COUNT_DATA = "SELECT count(1) FROM d_count_data WHERE counttime > ?";
    private static final String FACE_RECOGNITION = "SELECT count(1) FROM d_face_recognition WHERE counttime > ?";
    private static final String MALL_HOUR_FACE = "SELECT count(1) FROM d_mall_hour_face_recognition_sta WHERE counttime > ?";
    private static final String GATE_HOUR_FACE = "SELECT count(1) FROM d_gate_hour_face_recognition_sta WHERE counttime > ?";
    private static final String MALL_MINUTE_COUNT = "SELECT count(1) FROM d_mall_minute_count_data WHERE counttime > ?";
    private static final String GATE_MINUTE_COUNT = "SELECT count(1) FROM d_gate_minute_count_data WHERE counttime > ?";

    @Autowired
    private JdbcTemplate template;

    public int countDataMonitor() {
        return count(COUNT_DATA);
    }

    public int faceRecognitionMonitor() {
        return count(FACE_RECOGNITION);
    }

    public int mallHourFaceMonitor() {
        return count(MALL_HOUR_FACE);
    }

    public int gateHourFaceMonitor() {
        return count(GATE_HOUR_FACE);
    }

    public int mallMinuteCountDataMonitor() {
        return count(MALL_MINUTE_COUNT);
    }

    public int gateMinuteCountDataMonitor() {
        return count(GATE_MINUTE_COUNT);
    }

    private int count(String sql) {
        return template.queryForObject(sql, Integer.class, DateUtil.getPreviousHour(new Date()));
    }
}
