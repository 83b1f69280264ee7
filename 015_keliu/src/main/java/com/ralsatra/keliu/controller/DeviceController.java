/*
 * Serves GET /devices, returning the distinct device serial numbers that b_channel records for the
 * gate whose id arrives in the gateId query parameter.
 */
package com.ralsatra.keliu.controller;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/devices")
public class DeviceController {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @GetMapping("")
    public Object devices(@RequestParam("gateId")Long gateId){
        // The gate id is joined straight into the SQL text, and each row's single column is mapped
        // to a String, so a gate with no channels yields an empty list.
        return jdbcTemplate.queryForList("select distinct device_serialnum from b_channel where gate_id =  "+gateId,String.class);
    }
}
