/*
 * Accepts POST /mall/staffPool with a JobParameter body and starts the injected staffPoolReCalJob
 * through the inherited startJob, returning the service's JobExecutionResult unchanged.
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
@RequestMapping("/mall/")
public class StaffPoolReCalController extends ReCalBaseController {

    @Autowired
    private Job staffPoolReCalJob;


    //按条件特征值重新算
    @PostMapping("staffPool")
    public Object StaffReCal(@RequestBody JobParameter staffPoolParameter) {
        // Turning the request parameter into job runs happens entirely in RecalBaseService; this
        // method adds no handling of its own.
        return startJob(staffPoolReCalJob, staffPoolParameter);
    }
}
