/*
 * Runs count and monitoring queries through JdbcTemplate and maps rows into Resource or Device
 * beans by column alias. One group of queries reads the HD40 door, store and floor tables for two
 * fixed store codes. The other group reads the mall, zone, device and minute-count tables. Time
 * windows are measured back from the caller's now, using either a fixed two hours or
 * Global.DURING, so Global.DURING must hold its configured value before the window-based methods
 * run.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.entity.Device;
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
     * Door codes are grouped to remove duplicates and aliased to unid so that
     * BeanPropertyRowMapper fills Resource.unid; BETWEEN includes both ends of the window.
     */
    private static final String SELECT_NORMAL_GATE = "SELECT DOORCODE AS unid FROM HD40.HDMID_PASFLW_DOOR WHERE " +
            "(STORECODE='VION160824' OR STORECODE='SHIM250000') AND BGNDATE BETWEEN ? AND ? GROUP BY DOORCODE";

    /**
     * Has the same shape as the gate query, but groups ground codes from the store table.
     */
    private static final String SELECT_NORMAL_ZONE = "SELECT GROUNDCODE AS unid FROM HD40.HDMID_PASFLW_STORE WHERE " +
            "(STORECODE='VION160824' OR STORECODE='SHIM250000') AND BGNDATE BETWEEN ? AND ? GROUP BY GROUNDCODE";

    /**
     * Each COUNT query checks one store code against one table, and getCount only tests whether
     * the result is above zero.
     */
    private static final String COUNT_SHIMAO_GATE = "SELECT count(1) FROM HD40.HDMID_PASFLW_DOOR WHERE storecode='SHIM250000' AND BGNDATE BETWEEN ? AND ?";

    private static final String COUNT_VION_GATE = "SELECT count(1) FROM HD40.HDMID_PASFLW_DOOR WHERE storecode='VION160824' AND BGNDATE BETWEEN ? AND ?";

    private static final String COUNT_SHIMAO_ZONE = "SELECT count(1) FROM HD40.HDMID_PASFLW_STORE WHERE storecode='SHIM250000' AND BGNDATE BETWEEN ? AND ?";

    private static final String COUNT_VION_ZONE = "SELECT count(1) FROM HD40.HDMID_PASFLW_STORE WHERE storecode='VION160824' AND BGNDATE BETWEEN ? AND ?";

    private static final String COUNT_SHIMAO_FLOOR = "SELECT count(1) FROM HD40.HDMID_PASFLW_FLOOR WHERE storecode='SHIM250000' AND BGNDATE BETWEEN ? AND ?";

    private static final String COUNT_VION_FLOOR = "SELECT count(1) FROM HD40.HDMID_PASFLW_FLOOR WHERE storecode='VION160824' AND BGNDATE BETWEEN ? AND ?";


    /**
     * The checks of the alarm client (016): devices with a serial number and status, and malls and zones
     * (with a unid, which the platform knows them by) with or without count rows since now minus Global.DURING.
     */
    private static final String SELECT_DEVICE = "SELECT d.unid, d.status, d.serialnum, d.name, d.hardware, m.name AS mall_name, " +
            "a.name AS account_name, (SELECT string_agg(g.name, ',') FROM b_channel c JOIN b_gate g ON g.id = c.gate_id " +
            "WHERE c.device_id = d.id) AS gate_name FROM b_device d LEFT JOIN b_mall m ON m.id = d.mall_id " +
            "LEFT JOIN b_account a ON a.id = d.account_id WHERE d.serialnum IS NOT NULL AND d.status IS NOT NULL ORDER BY d.id";

    /**
     * Ends in AND, so a caller must append one predicate such as MALL_IN or NOT MALL_IN; mall_id
     * is aliased for the Resource bean.
     */
    private static final String SELECT_MALL = "SELECT m.id AS mall_id, m.name, m.unid FROM b_mall m WHERE m.status = 1 AND m.unid IS NOT NULL AND ";

    /**
     * The single ? is the window start; only rows strictly after it with a positive innum match.
     */
    private static final String MALL_IN = "EXISTS (SELECT 1 FROM d_mall_minute_count_data d WHERE d.mall_id = m.id " +
            "AND d.counttime > ? AND d.innum > 0)";

    /**
     * A wider test than MALL_IN: a mall matches on entries or exits, so NOT MALL_IN_OUT means
     * neither happened.
     */
    private static final String MALL_IN_OUT = "EXISTS (SELECT 1 FROM d_mall_minute_count_data d WHERE d.mall_id = m.id " +
            "AND d.counttime > ? AND (d.innum > 0 OR d.outnum > 0))";

    /**
     * Also ends in AND; resource_unid carries the owning mall's unid, and zone status is left to
     * the predicate the caller appends.
     */
    private static final String SELECT_ZONE = "SELECT z.mall_id, z.name, z.unid, m.unid AS resource_unid FROM b_zone z " +
            "JOIN b_mall m ON m.id = z.mall_id WHERE z.unid IS NOT NULL AND ";

    private static final String ZONE_IN = "EXISTS (SELECT 1 FROM d_zone_minute_count_data d WHERE d.zone_id = z.id " +
            "AND d.counttime > ? AND d.innum > 0)";

    private static final String END_MODIFY_TIME = "SELECT max(modify_time) FROM d_mall_minute_count_data WHERE mall_id = ?";

    public List<Resource> getGate(Date now) {
        // This window is fixed at two hours and ignores Global.DURING; for example, a now of 12:00
        // covers 10:00 through 12:00.
        Date old = new Date(now.getTime() - TimeUnit.HOURS.toMillis(2L));
        return template.query(SELECT_NORMAL_GATE, new Object[]{old, now}, new BeanPropertyRowMapper<>(Resource.class));
    }

    public List<Resource> getZone(Date now) {
        // Uses the same fixed two-hour window as getGate.
        Date old = new Date(now.getTime() - TimeUnit.HOURS.toMillis(2L));
        return template.query(SELECT_NORMAL_ZONE, new Object[]{old, now}, new BeanPropertyRowMapper<>(Resource.class));
    }

    public HashMap<String, Boolean> getCount(Date now) {
        // The window starts at now minus Global.DURING; with a DURING of 30 minutes and a now of
        // 12:00, rows from 11:30 to 12:00 are counted.
        Date old = new Date(now.getTime() - Global.DURING);
        HashMap<String, Boolean> map = new HashMap<>();
        // Each flag is true when at least one row exists, and the returned Integer is unboxed for
        // the comparison. The six queries run one after another over the same window.
        map.put("shimao_gate", template.queryForObject(COUNT_SHIMAO_GATE, new Object[]{old, now}, Integer.class) > 0);
        map.put("shimao_zone", template.queryForObject(COUNT_SHIMAO_ZONE, new Object[]{old, now}, Integer.class) > 0);
        map.put("shimao_floor", template.queryForObject(COUNT_SHIMAO_FLOOR, new Object[]{old, now}, Integer.class) > 0);
        map.put("vion_gate", template.queryForObject(COUNT_VION_GATE, new Object[]{old, now}, Integer.class) > 0);
        map.put("vion_zone", template.queryForObject(COUNT_VION_ZONE, new Object[]{old, now}, Integer.class) > 0);
        map.put("vion_floor", template.queryForObject(COUNT_VION_FLOOR, new Object[]{old, now}, Integer.class) > 0);
        return map;
    }

    /**
     * Takes no parameters and returns rows ordered by device id; gate_name is a comma-joined list
     * of the device's gate names, or null when it has none.
     */
    public List<Device> getDevice() {
        return template.query(SELECT_DEVICE, new BeanPropertyRowMapper<>(Device.class));
    }

    /** Malls in service without entries in the window. */
    public List<Resource> mallMonitor53(Date now) {
        // Because SELECT_MALL ends in AND, the NOT placed before the EXISTS selects malls that
        // lack matching rows.
        return resources(SELECT_MALL + "NOT " + MALL_IN, now);
    }

    /** Malls in service without entries or exits in the window. */
    public List<Resource> mallMonitor60(Date now) {
        return resources(SELECT_MALL + "NOT " + MALL_IN_OUT, now);
    }

    /** Malls in service with entries or exits in the window. */
    public List<Resource> mallNormalMonitor60(Date now) {
        return resources(SELECT_MALL + MALL_IN_OUT, now);
    }

    /** Zones in service without entries in the window; their resource is their mall. */
    public List<Resource> zoneMonitor60(Date now) {
        // The status filter goes in before the EXISTS because SELECT_ZONE leaves zone status open.
        return resources(SELECT_ZONE + "z.status = 1 AND NOT " + ZONE_IN, now);
    }

    /** Zones in service with entries in the window. */
    public List<Resource> zoneNormalMonitor60(Date now) {
        return resources(SELECT_ZONE + "z.status = 1 AND " + ZONE_IN, now);
    }

    /** Zones out of service. */
    public List<Resource> zoneClosedList() {
        // This query has no time window and no ? to bind, so it runs without the Global.DURING
        // parameter.
        return template.query(SELECT_ZONE + "z.status <> 1", new BeanPropertyRowMapper<>(Resource.class));
    }

    /** When the mall's count rows last changed; null without rows. */
    public Date getEndModifyTimeByMallId(Long mallId) {
        // The max aggregate always yields exactly one row, so queryForObject's one-row requirement
        // holds even for a mall with no data.
        return template.queryForObject(END_MODIFY_TIME, Date.class, mallId);
    }

    /**
     * Binds the single ? in the appended EXISTS to now minus Global.DURING, so each SQL string
     * passed in must contain exactly one placeholder.
     */
    private List<Resource> resources(String sql, Date now) {
        return template.query(sql, new BeanPropertyRowMapper<>(Resource.class), new Date(now.getTime() - Global.DURING));
    }
}
