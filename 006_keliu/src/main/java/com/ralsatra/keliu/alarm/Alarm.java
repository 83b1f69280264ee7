package com.ralsatra.keliu.alarm;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A data check: getSql's values must pass isValid. getSize is the number of malls in service, one
 * value each.
 */
public abstract class Alarm {
    private static final String COUNT_MALL = "SELECT count(1) FROM b_mall WHERE status = 1";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    abstract Boolean isValid(List<Integer> re);

    abstract String getSql();

    int getSize() {
        return jdbcTemplate.queryForObject(COUNT_MALL, Integer.class);
    }
}
