/*
 * Serves GET /faceRecognitions/count, which returns as a Long the number of d_face_recognition
 * rows for one channel serial number whose direction is 1 and whose count time and count date both
 * lie between the requested start and end instants.
 */
package com.ralsatra.keliu.controller;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/faceRecognitions")
public class FaceRecognitionController {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Placeholders are bound in order: time range, date range, then channel; BETWEEN includes both
     * ends.
     */
    private String SQL_SELECT_COUNT = "select count(1) from d_face_recognition where direction =1" +
            " and counttime between ? and ?  and countdate between ? and ? and channel_serialnum= ?";

    @GetMapping("/count")
    public Object count(@RequestParam("startTime") @DateTimeFormat(pattern = "yyyy-MM-ddHH:mm:ss")Date startTime,
                        @RequestParam("endTime") @DateTimeFormat(pattern = "yyyy-MM-ddHH:mm:ss")Date endTime,
                        @RequestParam("channelSerialnum")String channelSerialnum){
        // The same two Dates bound to both ranges; count(1) always returns one row, so the result
        // is zero rather than an error when nothing matches.
        return jdbcTemplate.queryForObject(SQL_SELECT_COUNT,new Object[]{startTime,endTime,startTime,endTime,channelSerialnum},Long.class);
    }
}
