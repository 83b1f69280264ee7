package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.entity.CountData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * A day's entries: malls by account, gates by mall, and each mall's gate total.
 */
@Repository
public class DataSummaryDao {
    private static final String MALL_DATA = "SELECT a.unid AS account_unid, a.name AS account_name, m.unid AS mall_unid, " +
            "m.name AS mall_name, d.mall_id, d.innum AS in_num, d.outnum AS out_num, d.countdate AS count_date " +
            "FROM d_mall_day_count_data d JOIN b_mall m ON m.id = d.mall_id JOIN b_account a ON a.id = m.account_id " +
            "WHERE d.countdate = ? ORDER BY a.id, m.id";
    private static final String GATE_DATA = "SELECT a.unid AS account_unid, m.unid AS mall_unid, m.name AS mall_name, " +
            "g.unid AS gate_unid, g.name AS gate_name, d.gate_id, d.innum AS in_num, d.outnum AS out_num " +
            "FROM d_gate_day_count_data d JOIN b_gate g ON g.id = d.gate_id JOIN b_mall m ON m.id = g.mall_id " +
            "JOIN b_account a ON a.id = m.account_id WHERE d.countdate = ? ORDER BY m.id, g.id";
    private static final String GATE_DATA_SUM = "SELECT m.unid AS mall_unid, m.name AS mall_name, sum(d.innum) AS count " +
            "FROM d_gate_day_count_data d JOIN b_gate g ON g.id = d.gate_id JOIN b_mall m ON m.id = g.mall_id " +
            "WHERE d.countdate = ? GROUP BY m.id, m.unid, m.name";

    @Autowired
    private JdbcTemplate template;

    /** The malls' day rows of the day of date, by account unid. */
    public HashMap<String, List<CountData>> getMallData(Date date) {
        HashMap<String, List<CountData>> map = new LinkedHashMap<>();
        query(MALL_DATA, date).forEach(d -> map.computeIfAbsent(d.getAccountUnid(), k -> new ArrayList<>()).add(d));
        return map;
    }

    /** The gates' day rows of the day of date, by mall unid. */
    public HashMap<String, List<CountData>> getGateData(Date date) {
        HashMap<String, List<CountData>> map = new LinkedHashMap<>();
        query(GATE_DATA, date).forEach(d -> map.computeIfAbsent(d.getMallUnid(), k -> new ArrayList<>()).add(d));
        return map;
    }

    /** Each mall's sum of its gates' entries (count) on the day of date, by mall unid. */
    public HashMap<String, CountData> getGateDataSum(Date date) {
        HashMap<String, CountData> map = new HashMap<>();
        query(GATE_DATA_SUM, date).forEach(d -> map.put(d.getMallUnid(), d));
        return map;
    }

    private List<CountData> query(String sql, Date date) {
        return template.query(sql, new BeanPropertyRowMapper<>(CountData.class), new java.sql.Date(date.getTime()));
    }
}
