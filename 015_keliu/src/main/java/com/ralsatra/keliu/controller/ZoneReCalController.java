/*
 * Two POST endpoints under /zone/ each bind a JobParameter from the JSON body and pass it, with
 * their own injected Job, to the inherited startJob, returning its result.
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
@RequestMapping("/zone/")
public class ZoneReCalController extends ReCalBaseController {
    /**
     * Spring resolves among several Job beans by field name, so renaming these fields can break
     * injection.
     */
    @Autowired
    private Job zoneCountDataReCalJob;
    @Autowired
    private Job zoneFaceStaReCalJob;

    @PostMapping("countData")
    public Object countData(@RequestBody JobParameter zoneJobParameter) {
        return startJob(zoneCountDataReCalJob, zoneJobParameter);
    }

    /**
     * Combined with the class prefix, this serves POST /zone/faceSta.
     */
    @PostMapping("faceSta")
    public Object faceSta(@RequestBody JobParameter zoneJobParameter) {
        return startJob(zoneFaceStaReCalJob, zoneJobParameter);
    }


}
