/*
 * Lists malls by id and name from b_mall on GET /malls: all of them, or only those belonging to
 * the account ids given in the accountIds query parameter.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.model.Mall;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 所有商场接口
 */
@RestController
@RequestMapping("/malls")
public class MallController {

    @Autowired
    private JdbcTemplate jdbcTemplate;


    @GetMapping("")
    public Object mallsOfAccount(@RequestParam("accountIds") List<Long> accountIds) {
            final String sql = "select id,name from b_mall";
            RowMapper<Mall> rowMapper = new BeanPropertyRowMapper<>(Mall.class);
        // An empty accountIds list means no filter and returns every mall; @RequestParam is
        // required by default, so leaving the parameter out entirely fails before this method
        // runs.
        if (accountIds.isEmpty()) {
            return jdbcTemplate.query(sql, rowMapper);
        } else {
            List<Mall> mallList = new ArrayList<>();
            List<Mall> malls = new ArrayList<>();
            for (Long l : accountIds
                    ) {
                // One query runs per account id, and results are appended in the order the ids
                // were given; for accountIds=3,3 the malls of account 3 appear twice.
                malls = jdbcTemplate.query(sql + " where account_id=?", new Object[]{l}, rowMapper);
                mallList.addAll(malls);
            }
            return mallList;
        }

    }


}
