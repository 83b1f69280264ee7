/*
 * Exposes two POST endpoints under /gate/ that start gate recalculation jobs: countData runs
 * gateCountDataReCalJob and faceSta runs gateFaceStaReCalJob, each with the JSON body bound to a
 * JobParameter and returning whatever the inherited startJob gives back.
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
@RequestMapping("/gate/")
public class GateReCalController extends ReCalBaseController {
    /**
     * With several Job beans present, Spring picks each field's bean by matching the field name,
     * so renaming a field changes which job it gets.
     */
    @Autowired
    private Job gateCountDataReCalJob;
    @Autowired
    private Job gateFaceStaReCalJob;

    @PostMapping("countData")
    public Object countData(@RequestBody JobParameter gateJobParameter){
        return startJob(gateCountDataReCalJob,gateJobParameter);
    }

    @PostMapping("faceSta")
    public Object faceSta(@RequestBody JobParameter gateJobParameter){
        return startJob(gateFaceStaReCalJob,gateJobParameter);
    }
}
