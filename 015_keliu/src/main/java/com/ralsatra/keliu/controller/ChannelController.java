/*
 * Serves GET /channels, returning the serial numbers from b_channel: all of them when gateId is
 * omitted, otherwise only rows whose gate_id equals it.
 */
package com.ralsatra.keliu.controller;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/channels"})
public class ChannelController {

  @Autowired
  private JdbcTemplate jdbcTemplate;

  @GetMapping("")
  public Object channels(@RequestParam(value = "gateId", required = false) Long gateId) {
    // A missing request parameter binds to null, which selects the unfiltered query.
    if (gateId == null) {
      return jdbcTemplate.queryForList("select serialnum from b_channel", String.class);
    }
    // A gateId that matches no channel yields an empty list, not an error.
    return jdbcTemplate.queryForList("select serialnum from b_channel where gate_id = " + gateId, String.class);
  }
}
