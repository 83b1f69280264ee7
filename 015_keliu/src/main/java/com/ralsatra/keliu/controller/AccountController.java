/*
 * Serves GET /accounts, returning every row of b_account as an Account list with only the id and
 * name columns selected.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.model.Account;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/accounts"})
public class AccountController {

  @Autowired
  private JdbcTemplate jdbcTemplate;

  @GetMapping("")
  public Object accounts() {
    // BeanPropertyRowMapper matches columns to Account properties by name, so a column with no
    // matching property is simply left unset rather than raising an error.
    return jdbcTemplate.query("select id,name from b_account", new BeanPropertyRowMapper(Account.class));
  }
}
