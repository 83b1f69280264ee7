/*
 * One endpoint builds a JobParameter from the mallId and countDate query parameters, wrapping the
 * mall id in a one-element list, and passes it with the injected trackGroupReCalJob to the
 * inherited startJob, returning its result.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.fo.JobParameter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.batch.core.Job;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/")
public class TrackGroupReCalController extends ReCalBaseController {


    @Autowired
    private Job trackGroupReCalJob;

    /**
     * With no method restriction, any HTTP method reaches this handler; a missing parameter or a
     * date not in yyyy-MM-dd form is rejected before the body runs.
     */
    @RequestMapping(value = "trackGroup")
    public Object trackGroup(@RequestParam(value = "mallId") Long mallId, @RequestParam(value = "countDate") @DateTimeFormat(pattern = "yyyy-MM-dd") Date countDate) {
        JobParameter trackGroupParameter = new JobParameter();
        List<Long> mallIds = new ArrayList<>();
        mallIds.add(mallId);
        trackGroupParameter.setDate(countDate);
        trackGroupParameter.setMallIds(mallIds);
        return startJob(trackGroupReCalJob, trackGroupParameter);

    }
}
