/*
 * Exposes GET /reid/tool/residence for rerunning the daily residence calculation on demand. It
 * turns its yyyy-MM-dd parameters into one or more days and passes each day to
 * ResidenceCountRunner.reCal, which recomputes that day for every mall.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.runner.ResidenceCountRunner;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/reid/tool")
public class ToolController {

    @Resource
    private ResidenceCountRunner residenceCountRunner;

    @GetMapping("/residence")
    public Object residenceReCal(@RequestParam(required = false) @DateTimeFormat(pattern = "yyyy-MM-dd") Date startDate,@RequestParam(required = false) @DateTimeFormat(pattern = "yyyy-MM-dd") Date endDate,@RequestParam(required = false) @DateTimeFormat(pattern = "yyyy-MM-dd") Date date){
        // A full range takes priority, and date is then ignored. With only one bound or neither,
        // the single date is used. If no parameter is usable, nothing runs, yet the success text
        // is still returned.
        if(startDate!=null && endDate!=null){
            List<Date> daysBetweenStartDateAndEndDate = DateUtil.getDaysBetweenStartDateAndEndDate(startDate, endDate);
            for (Date day : daysBetweenStartDateAndEndDate) {
                // Days are processed one after another on the request thread. Per-mall errors are
                // logged inside reCal and do not change the response.
                residenceCountRunner.reCal(day);
            }
        }else{
            if(date !=null){
                residenceCountRunner.reCal(date);
            }
        }
        return "成功";
    }
}
