/*
 * Reads the whole organisation with four fixed, unfiltered queries, each ordered by id.
 * BeanPropertyRowMapper maps the snake_case column aliases onto Resource's camelCase properties,
 * so mall_id becomes mallId and org_id becomes orgId.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.entity.Resource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The organisation as resources of the monitoring platform: accounts, malls, and the zones and gates
 * of each mall (orgId is the unid of the account or mall they belong to).
 */
@Repository
public class EntityDao {
    /**
     * LEFT JOIN keeps a mall that has no matching account; its org_id is then null.
     */
    private static final String SELECT_MALL = "SELECT m.id AS mall_id, m.name, m.unid, a.unid AS org_id FROM b_mall m " +
            "LEFT JOIN b_account a ON a.id = m.account_id ORDER BY m.id";
    /**
     * Accounts are the top level, so this query selects no org_id, mall_id or type.
     */
    private static final String SELECT_ACCOUNT = "SELECT name, unid FROM b_account ORDER BY id";
    /**
     * The type is a constant label written into each row. A zone or gate whose mall row is missing
     * still appears, with a null org_id.
     */
    private static final String SELECT_ZONE = "SELECT z.mall_id, z.name, z.unid, m.unid AS org_id, '区域' AS type FROM b_zone z " +
            "LEFT JOIN b_mall m ON m.id = z.mall_id ORDER BY z.id";
    private static final String SELECT_GATE = "SELECT g.mall_id, g.name, g.unid, m.unid AS org_id, '监控点' AS type FROM b_gate g " +
            "LEFT JOIN b_mall m ON m.id = g.mall_id ORDER BY g.id";

    @Autowired
    private JdbcTemplate template;

    public List<Resource> getAllMall() {
        return template.query(SELECT_MALL, new BeanPropertyRowMapper<>(Resource.class));
    }

    public List<Resource> getAllAccount() {
        return template.query(SELECT_ACCOUNT, new BeanPropertyRowMapper<>(Resource.class));
    }

    public List<Resource> getAllZone() {
        return template.query(SELECT_ZONE, new BeanPropertyRowMapper<>(Resource.class));
    }

    public List<Resource> getAllGate() {
        return template.query(SELECT_GATE, new BeanPropertyRowMapper<>(Resource.class));
    }
}
