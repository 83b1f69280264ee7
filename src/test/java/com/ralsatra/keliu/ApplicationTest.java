package com.ralsatra.keliu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** The program's start: the one context comes up against PostgreSQL and Redis and creates the schema. */
class ApplicationTest extends ContextTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void startsAndCreatesTheSchema() {
        Integer tables = jdbcTemplate.queryForObject(
                "select count(*) from information_schema.tables where table_name = 'b_mall'", Integer.class);
        assertEquals(1, tables);
    }
}
