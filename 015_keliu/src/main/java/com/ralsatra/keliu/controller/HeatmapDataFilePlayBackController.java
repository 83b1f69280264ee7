/*
 * Runs the injected heatmapDataFilePlayBackJob once for the requested date and reports the outcome
 * as a JobExecutionResult. The request's date becomes the countDate job parameter, and the shared
 * service's startOneJob runs the job. The exit description of the returned execution then decides
 * whether one labelled entry goes into the success list or the failure list.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.fo.JobParameter;
import com.ralsatra.keliu.model.JobExecutionResult;
import com.ralsatra.keliu.util.DateUtil;

import java.util.ArrayList;
import java.util.UUID;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/heatmapDataFile")
public class HeatmapDataFilePlayBackController extends ReCalBaseController {

    @Autowired
    Job heatmapDataFilePlayBackJob;

    @PostMapping("")
    public Object count(@RequestBody JobParameter jobParameter) {
        // A fresh random UUID parameter makes each request a new job instance, so Spring Batch
        // does not refuse a second run for a countDate whose instance already completed.
        JobParameters jobParameters = new JobParametersBuilder()
                .addString("UUID", UUID.randomUUID().toString())
                .addDate("countDate", jobParameter.getDate())
                .toJobParameters();
        JobExecution jobExecution = startOneJob(heatmapDataFilePlayBackJob, jobParameters);
        JobExecutionResult result = new JobExecutionResult();
        // Both lists start empty so the branches below can append without null checks, and total
        // is incremented once for the single job started.
        result.setSuccessJob(new ArrayList<>());
        result.setFailedJob(new ArrayList<>());
        result.setTotal(result.getTotal() + 1);
        // An empty exit description counts as success; any other text counts as failure and is
        // returned to the caller in data. equals is called on the description, so this line relies
        // on it being non-null.
        if (jobExecution.getExitStatus().getExitDescription().equals("")) {
            result.setSuccess(result.getSuccess() + 1);
            result.getSuccessJob().add("Job: 热力图备份文件重新写入redis | 日期: " + DateUtil.format(DateUtil.FORMAT_SHORT, jobParameter.getDate()));
        } else {
            result.setFailed(result.getSuccess() + 1);
            result.getFailedJob().add("Job: 热力图备份文件重新写入redis | 日期: " + DateUtil.format(DateUtil.FORMAT_SHORT, jobParameter.getDate()));
            result.setData(jobExecution.getExitStatus().getExitDescription());
        }
        return result;
    }

}
