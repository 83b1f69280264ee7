/*
 * Exposes /mall/feature, which takes a JobParameter from the request body and passes it, with the
 * injected featureReCalJob, to the inherited startJob, returning the service's result unchanged.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.fo.JobParameter;

import org.springframework.batch.core.Job;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/mall/")
public class FeatureReCalController extends ReCalBaseController {

    @Autowired
    private Job featureReCalJob;


    //按条件特征值重新算
    @RequestMapping("feature")
    public Object featureReCal(@RequestBody JobParameter featureParameter) {
        // The mapping names no HTTP method, so any verb carrying a JSON body reaches this call,
        // unlike the POST-only sibling endpoints.
        return startJob(featureReCalJob, featureParameter);
    }


}
