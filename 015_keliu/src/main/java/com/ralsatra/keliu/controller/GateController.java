/*
 * Returns every gate's id and name from b_gate as JSON on GET /gates, read through the injected
 * JdbcTemplate with no filtering or paging.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.model.Gate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 所有门接口
 */
@RestController
@RequestMapping("/gates")
public class GateController {

    @Autowired
    private JdbcTemplate jdbcTemplate;


    @GetMapping("")
    public Object gates() {
        final String sql = "select id,name from b_gate ";
        // BeanPropertyRowMapper matches the selected columns to Gate properties by name, so
        // renaming a column or a property leaves that field at its default in the response.
        RowMapper<Gate> rowMapper = new BeanPropertyRowMapper<>(Gate.class);
        return jdbcTemplate.query(sql, rowMapper);
    }


}
