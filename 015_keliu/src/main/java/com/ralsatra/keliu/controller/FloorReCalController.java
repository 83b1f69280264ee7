/*
 * Exposes two POST endpoints under /floor/ that start floor recalculation jobs: countData runs
 * floorCountDataReCalJob and faceSta runs floorFaceStaReCalJob, each with the JSON body bound to a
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
@RequestMapping("/floor/")
public class FloorReCalController extends ReCalBaseController{

    /**
     * With several Job beans present, Spring picks each field's bean by matching the field name,
     * so renaming a field changes which job it gets.
     */
    @Autowired
    private Job floorCountDataReCalJob;
    @Autowired
    private Job floorFaceStaReCalJob;

    @PostMapping("countData")
    public Object countData(@RequestBody JobParameter floorJobParameter){
        return startJob(floorCountDataReCalJob,floorJobParameter);
    }

    @PostMapping("faceSta")
    public Object faceSta(@RequestBody JobParameter floorJobParameter){
        return startJob(floorFaceStaReCalJob,floorJobParameter);
    }
}
