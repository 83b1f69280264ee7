package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.entity.Resource;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class CheckDao {

    @Autowired
    private JdbcTemplate template;

    /**
     * The alias unid lets BeanPropertyRowMapper fill Resource.unid, and GROUP BY gives one row per
     * distinct door code.
     */
    private static final String SELECT_NORMAL_GATE = "SELECT DOORCODE AS unid FROM HD40.HDMID_PASFLW_DOOR WHERE " +
            "(STORECODE='VION160824' OR STORECODE='SHIM250000') AND BGNDATE BETWEEN ? AND ? GROUP BY DOORCODE";

    private static final String SELECT_NORMAL_ZONE = "SELECT GROUNDCODE AS unid FROM HD40.HDMID_PASFLW_STORE WHERE " +
            "(STORECODE='VION160824' OR STORECODE='SHIM250000') AND BGNDATE BETWEEN ? AND ? GROUP BY GROUNDCODE";

    private static final String COUNT_SHIMAO_GATE = "SELECT count(1) FROM HD40.HDMID_PASFLW_DOOR WHERE storecode='SHIM250000' AND BGNDATE BETWEEN ? AND ?";

    private static final String COUNT_VION_GATE = "SELECT count(1) FROM HD40.HDMID_PASFLW_DOOR WHERE storecode='VION160824' AND BGNDATE BETWEEN ? AND ?";

    private static final String COUNT_SHIMAO_ZONE = "SELECT count(1) FROM HD40.HDMID_PASFLW_STORE WHERE storecode='SHIM250000' AND BGNDATE BETWEEN ? AND ?";

    private static final String COUNT_VION_ZONE = "SELECT count(1) FROM HD40.HDMID_PASFLW_STORE WHERE storecode='VION160824' AND BGNDATE BETWEEN ? AND ?";

    private static final String COUNT_SHIMAO_FLOOR = "SELECT count(1) FROM HD40.HDMID_PASFLW_FLOOR WHERE storecode='SHIM250000' AND BGNDATE BETWEEN ? AND ?";

    private static final String COUNT_VION_FLOOR = "SELECT count(1) FROM HD40.HDMID_PASFLW_FLOOR WHERE storecode='VION160824' AND BGNDATE BETWEEN ? AND ?";

    /**
     * The window is always the two hours ending at now, and BETWEEN includes both ends.
     */
    public List<Resource> getGate(Date now) {
        Date old = new Date(now.getTime() - TimeUnit.HOURS.toMillis(2L));
        return template.query(SELECT_NORMAL_GATE, new Object[]{old, now}, new BeanPropertyRowMapper<>(Resource.class));
    }

    /**
     * Same fixed two-hour window as getGate, with one row per distinct ground code.
     */
    public List<Resource> getZone(Date now) {
        Date old = new Date(now.getTime() - TimeUnit.HOURS.toMillis(2L));
        return template.query(SELECT_NORMAL_ZONE, new Object[]{old, now}, new BeanPropertyRowMapper<>(Resource.class));
    }

    /**
     * The window length comes from Global.DURING, so with during set to 10 minutes the queries
     * cover now minus 600000 ms up to now. Each key is true when at least one row falls in that
     * window. count(1) always returns a row, so the unboxed comparison gets a number.
     */
    public HashMap<String, Boolean> getCount(Date now) {
        Date old = new Date(now.getTime() - Global.DURING);
        HashMap<String, Boolean> map = new HashMap<>();
        map.put("shimao_gate", template.queryForObject(COUNT_SHIMAO_GATE, new Object[]{old, now}, Integer.class) > 0);
        map.put("shimao_zone", template.queryForObject(COUNT_SHIMAO_ZONE, new Object[]{old, now}, Integer.class) > 0);
        map.put("shimao_floor", template.queryForObject(COUNT_SHIMAO_FLOOR, new Object[]{old, now}, Integer.class) > 0);
        map.put("vion_gate", template.queryForObject(COUNT_VION_GATE, new Object[]{old, now}, Integer.class) > 0);
        map.put("vion_zone", template.queryForObject(COUNT_VION_ZONE, new Object[]{old, now}, Integer.class) > 0);
        map.put("vion_floor", template.queryForObject(COUNT_VION_FLOOR, new Object[]{old, now}, Integer.class) > 0);
        return map;
    }
}
