/*
 * Exposes GET /util/update, which runs Task.task() on demand and reports the outcome as plain text
 * with the current time.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.task.Task;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/util")
public class UtilController {

    /**
     * The injection is optional, so with no Task bean the field stays null and the endpoint
     * answers 不能更新.
     */
    @Autowired(required = false)
    private Task task;

    @GetMapping("/update")
    public Object utilUpdate() {
        if (task != null) {
            task.task();
            return "更新成功"+new Date();
        } else {
            return "不能更新";
        }
    }
}
