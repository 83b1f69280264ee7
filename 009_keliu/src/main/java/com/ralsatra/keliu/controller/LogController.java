package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.redis.RedisUtil;
import com.ralsatra.keliu.util.JsonMessageUtil;

import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/api/v1/logs")
@Controller
public class LogController {


    /**
     * Pages count backwards from the end of the centerLog list, so page 1 is its tail.
     */
    @ResponseBody
    @GetMapping("")
    public Object logs(int page, int pageSize) {

        final long listSize = RedisUtil.getListSize("centerLog");
        // With 100 entries and pageSize 10, page 1 gives end 100 and reads indexes 90 to 99; page 2
        // gives end 90 and reads 80 to 89. The last page starts at index 0.
        long end = listSize - (page - 1) * pageSize;
        final List<Object> list = end <= 0 ? new java.util.ArrayList<>() : RedisUtil.getList("centerLog", Math.max(0, end - pageSize), end - 1);

        return JsonMessageUtil.getSuccessJsonMsg(list);
    }
}
