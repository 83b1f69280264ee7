/*
 * Two POST endpoints under /mall/ each bind a JobParameter from the JSON body and pass it, with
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
@RequestMapping(value = "/mall/")
public class MallReCalController extends ReCalBaseController {

    /**
     * Spring resolves among several Job beans by this field's name, so renaming it can break
     * injection.
     */
    @Autowired
    private Job mallCountDataReCalJob;

    @Autowired
    private Job mallFaceStaReCalJob;

    @PostMapping(value = "countData")
    public Object countDataDay(@RequestBody JobParameter mallJobParameter) {
        return startJob(mallCountDataReCalJob, mallJobParameter);
    }

    /**
     * Combined with the class prefix, this serves POST /mall/faceSta.
     */
    @PostMapping(value = "faceSta")
    public Object faceStaDay(@RequestBody JobParameter mallJobParameter) {
        return startJob(mallFaceStaReCalJob, mallJobParameter);
    }

}
