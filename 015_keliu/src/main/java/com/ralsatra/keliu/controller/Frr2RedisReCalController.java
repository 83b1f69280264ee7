/*
 * Starts frr2RedisReCalJob for a single mall and day taken from request parameters rather than a
 * JSON body; with no HTTP method on the mapping, any method is accepted.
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
@RequestMapping("/")
public class Frr2RedisReCalController extends ReCalBaseController {
    @Autowired
    private Job frr2RedisReCalJob;

    /**
     * Wraps one mall and one yyyy-MM-dd date into a job parameter and starts the injected
     * frr2RedisReCalJob with it.
     */
    @RequestMapping("frr2Redis")
    public Object frr2Redis(@RequestParam("mallId") Long mallId, @RequestParam("countDate") @DateTimeFormat(pattern = "yyyy-MM-dd") Date countDate){
        // Only the date and the mall list are set here; every other field keeps whatever the
        // JobParameter constructor leaves.
        JobParameter frr2RedisParameter = new JobParameter();
        // A raw one-element list, because the job parameter carries a list of malls; mallId 7
        // becomes [7].
        List mallIds=new ArrayList();
        mallIds.add(mallId);
        frr2RedisParameter.setDate(countDate);
        frr2RedisParameter.setMallIds(mallIds);
        return startJob(frr2RedisReCalJob,frr2RedisParameter);
    }
}
