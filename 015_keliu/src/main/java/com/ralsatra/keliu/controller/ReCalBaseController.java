/*
 * Gives the recalculation controllers two protected helpers that delegate straight to the injected
 * RecalBaseService. startJob takes a request-level JobParameter and returns a summarised
 * JobExecutionResult. startOneJob takes prebuilt JobParameters and returns the raw JobExecution.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.Service.RecalBaseService;
import com.ralsatra.keliu.fo.JobParameter;
import com.ralsatra.keliu.model.JobExecutionResult;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;

public class ReCalBaseController {

    private Logger logger = LoggerFactory.getLogger(ReCalBaseController.class);

    @Resource
    private RecalBaseService recalBaseService;

    protected JobExecutionResult startJob(Job job, JobParameter jobParameter) {
        return recalBaseService.startJob(job, jobParameter);
    }

    /**
     * Callers inspect the returned execution themselves, as HeatmapDataFilePlayBackController does
     * with its exit status.
     */
    protected JobExecution startOneJob(Job job, JobParameters parameters) {
        return recalBaseService.startOneJob(job, parameters);
    }
}
