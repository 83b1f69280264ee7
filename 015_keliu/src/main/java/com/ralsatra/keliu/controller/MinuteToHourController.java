/*
 * One POST endpoint binds a JobParameter from the JSON body and passes it with the injected
 * minuteToHourJob to the inherited startJob, returning its result.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.fo.JobParameter;

import org.springframework.batch.core.Job;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/MinuteToHour")
public class MinuteToHourController extends ReCalBaseController {

    @Autowired
    private Job minuteToHourJob;

    /**
     * An empty path maps this handler to POST /MinuteToHour itself.
     */
    @PostMapping(value = "")
    public Object minuteToHour(@RequestBody JobParameter jobParameter) {
        return startJob(minuteToHourJob, jobParameter);
    }
}
