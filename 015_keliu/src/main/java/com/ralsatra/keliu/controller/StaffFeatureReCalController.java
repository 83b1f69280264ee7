/*
 * Accepts POST /mall/staffFeature with a JobParameter body and starts the injected
 * staffFeatureReCalJob through the inherited startJob, returning the service's JobExecutionResult
 * unchanged.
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
public class StaffFeatureReCalController extends ReCalBaseController {

    @Autowired
    private Job staffFeatureReCalJob;


    //按条件特征值重新算
    @PostMapping("staffFeature")
    public Object StaffReCal(@RequestBody JobParameter staffParameter) {
        // Turning the request parameter into job runs happens entirely in RecalBaseService; this
        // method adds no handling of its own.
        return startJob(staffFeatureReCalJob, staffParameter);
    }
}
