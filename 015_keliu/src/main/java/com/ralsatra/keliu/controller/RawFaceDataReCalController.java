/*
 * One POST endpoint binds a JobParameter from the JSON body and passes it with the injected
 * rawFaceDataReCalJob to the inherited startJob, returning its result.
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
@RequestMapping("/")
public class RawFaceDataReCalController extends ReCalBaseController {

    @Autowired
    private Job rawFaceDataReCalJob;

    /**
     * Combined with the root class mapping, this serves POST /reCalRawFaceData.
     */
    @PostMapping("/reCalRawFaceData")
    public Object reCalRawFaceData(@RequestBody JobParameter jobParameter) {
        return startJob(rawFaceDataReCalJob, jobParameter);
    }
}
