/*
 * Launches the job that rewrites one day's passenger-flow backup file into Redis and reports the
 * outcome as a single-job JobExecutionResult. The posted date becomes the countDate job parameter,
 * startOneJob from the base controller runs the job, and the exit description then decides which
 * label list receives the job's entry.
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
@RequestMapping("/countDataFile")
public class CountDataFilePlayBackController extends ReCalBaseController {

  @Autowired
  Job countDataFilePlayBackJob;

  @PostMapping("")
  public Object count(@RequestBody JobParameter jobParameter) {
    // A fresh random UUID makes every parameter set distinct, so Spring Batch treats each request
    // as a new job instance even when the same date is posted again.
    JobParameters jobParameters = new JobParametersBuilder().addString("UUID", UUID.randomUUID().toString())
        .addDate("countDate", jobParameter.getDate()).toJobParameters();
    JobExecution jobExecution = startOneJob(countDataFilePlayBackJob, jobParameters);
    JobExecutionResult result = new JobExecutionResult();
    // Both lists are created up front because the branch below appends to one of them without a
    // null check.
    result.setSuccessJob(new ArrayList());
    result.setFailedJob(new ArrayList());
    result.setTotal(result.getTotal() + 1);
    // An empty exit description is taken as success; any other text counts as failure.
    if (jobExecution.getExitStatus().getExitDescription().equals("")) {
      result.setSuccess(result.getSuccess() + 1);
      result.getSuccessJob().add("Job: 客流备份文件重新写入redis | 日期: " + DateUtil
          .format(DateUtil.FORMAT_SHORT, jobParameter.getDate()));
    } else {
      result.setFailed(result.getSuccess() + 1);
      result.getFailedJob().add("Job: 客流备份文件重新写入redis | 日期: " + DateUtil
          .format(DateUtil.FORMAT_SHORT, jobParameter.getDate()));
      // On failure the exit description itself is returned to the caller in data.
      result.setData(jobExecution.getExitStatus().getExitDescription());
    }
    return result;
  }
}
