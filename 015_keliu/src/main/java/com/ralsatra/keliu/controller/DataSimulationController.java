/*
 * Starts the face-recognition and count-data repair jobs from posted parameters. When a job ends
 * with an empty exit description, SimulationService.SimulationToRecal then runs on the same
 * parameter object, and mergeResult folds its counts and labels into the response. The face
 * endpoint sets hasFace to true and the count endpoint sets it to false before that call. Each
 * response counts the repair job itself as one job, plus whatever the follow-up reports.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.Service.SimulationService;
import com.ralsatra.keliu.fo.CountDataSimulationParameter;
import com.ralsatra.keliu.fo.FaceSimulationParameter;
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

/**
 * 数据修补
 */
@RestController
@RequestMapping("/simulation")
public class DataSimulationController extends ReCalBaseController {

  /**
   * Each Job field is resolved by its name among the available Job beans.
   */
  @Autowired
  private Job faceRecognitionSimulationJob;

  @Autowired
  private Job countDataSimulationJob;

  @Autowired
  private SimulationService simulationService;

  /**
   * 人脸识别数据修补
   */
  @PostMapping("/faceRecognition")
  public Object faceRecognitionDataSimulation(@RequestBody FaceSimulationParameter faceSimulationParameter) {
    // The random uuid makes every launch a new job instance; the other values give the job its
    // source and target windows, schedule type, mark, channel and face count.
    JobParameters jobParameters = new JobParametersBuilder().addString("uuid", UUID.randomUUID().toString())
        .addDate("sourceStartDate", faceSimulationParameter.getSourceStartDate())
        .addDate("sourceEndDate", faceSimulationParameter.getSourceEndDate())
        .addDate("targetStartDate", faceSimulationParameter.getTargetStartDate())
        .addDate("targetEndDate", faceSimulationParameter.getTargetEndDate())
        .addString("scheduleType", faceSimulationParameter.getScheduleType())
        .addLong("mark", faceSimulationParameter.getMark())
        .addString("channelSerialnum", faceSimulationParameter.getChannelSerialnum())
        .addLong("count", faceSimulationParameter.getCount())
        .toJobParameters();
    JobExecution jobExecution = startOneJob(faceRecognitionSimulationJob, jobParameters);

    JobExecutionResult result = new JobExecutionResult();
    result.setSuccessJob(new ArrayList());
    result.setFailedJob(new ArrayList());
    result.setTotal(result.getTotal() + 1);
    // hasFace is set only after the job has run, so it affects the SimulationToRecal call below
    // and not the job.
    faceSimulationParameter.setHasFace(true);

    // An empty exit description means the repair succeeded, and only then does the recalculation
    // step run.
    if (jobExecution.getExitStatus().getExitDescription().equals("")){
      result.setSuccess(result.getSuccess() + 1);
      result.getSuccessJob().add("Job: 客流数据修补 | 日期: " + DateUtil.format(DateUtil.FORMAT_SHORT, faceSimulationParameter.getTargetStartDate()));
      // The follow-up's totals and labels are added to this result rather than replacing it, so
      // total ends up as 1 plus the follow-up's total.
      JobExecutionResult jobExecutionResult = simulationService.SimulationToRecal(faceSimulationParameter);
      mergeResult(result, jobExecutionResult);
    } else {
      result.setFailed(result.getSuccess() + 1);
      result.getFailedJob().add("Job: 客流数据修补 | 日期: " + DateUtil.format(DateUtil.FORMAT_SHORT, faceSimulationParameter.getTargetStartDate()));
      // On failure no recalculation runs; the exit description is returned in data.
      result.setData(jobExecution.getExitStatus().getExitDescription());
    }
    return result;
  }


  /**
   * 客流数据修补
   */
  @PostMapping("/countData")
  public Object countDataSimulation(@RequestBody CountDataSimulationParameter countDataSimulationParameter) {
    // The count repair takes minFactor and maxFactor as its bounds for scaling counts, in place of
    // the face count used by the face job.
    JobParameters jobParameters = new JobParametersBuilder().addString("uuid", UUID.randomUUID().toString())
        .addDate("sourceStartDate", countDataSimulationParameter.getSourceStartDate())
        .addDate("sourceEndDate", countDataSimulationParameter.getSourceEndDate())
        .addDate("targetStartDate", countDataSimulationParameter.getTargetStartDate())
        .addDate("targetEndDate", countDataSimulationParameter.getTargetEndDate())
        .addString("scheduleType", countDataSimulationParameter.getScheduleType())
        .addLong("mark", countDataSimulationParameter.getMark())
        .addString("channelSerialnum", countDataSimulationParameter.getChannelSerialnum())
        .addDouble("minFactor", countDataSimulationParameter.getMinFactor())
        .addDouble("maxFactor", countDataSimulationParameter.getMaxFactor())
        .toJobParameters();
    JobExecution jobExecution = startOneJob(countDataSimulationJob, jobParameters);

    JobExecutionResult result = new JobExecutionResult();
    result.setSuccessJob(new ArrayList());
    result.setFailedJob(new ArrayList());
    result.setTotal(result.getTotal() + 1);
    // false marks this as a count-data repair for SimulationToRecal.
    countDataSimulationParameter.setHasFace(false);
    if (jobExecution.getExitStatus().getExitDescription().equals("")){
      result.setSuccess(result.getSuccess() + 1);
      result.getSuccessJob().add("Job: 客流数据修补 | 日期: " + DateUtil.format(DateUtil.FORMAT_SHORT, countDataSimulationParameter.getTargetStartDate()));
      // The follow-up result is merged in the same way as in the face endpoint.
      JobExecutionResult jobExecutionResult = simulationService.SimulationToRecal(countDataSimulationParameter);
      mergeResult(result, jobExecutionResult);
    } else {
      result.setFailed(result.getFailed() + 1);
      result.getFailedJob().add("Job: 客流数据修补 | 日期: " + DateUtil.format(DateUtil.FORMAT_SHORT, countDataSimulationParameter.getTargetStartDate()));
      result.setData(jobExecution.getExitStatus().getExitDescription());
    }
    return result;
  }

  /**
   * Adds the second result's total, success and failed counts into the first, appends its success
   * and failure labels, and returns the first object. Example: total 1 and success 1, merged with
   * total 3, success 2 and failed 1, gives total 4, success 3 and failed 1. The data field of the
   * second result is not carried over.
   */
  public JobExecutionResult mergeResult(JobExecutionResult result, JobExecutionResult jobExecutionResult) {
    result.setTotal(result.getTotal() + jobExecutionResult.getTotal());
    result.setSuccess(result.getSuccess() + jobExecutionResult.getSuccess());
    // The incoming lists may be null and are then skipped, but result's own lists must already
    // exist, because they are appended to without a check.
    if (jobExecutionResult.getSuccessJob() != null) {
      for (int i = 0; i < jobExecutionResult.getSuccessJob().size(); i++) {
        result.getSuccessJob().add(jobExecutionResult.getSuccessJob().get(i));
      }
    }
    result.setFailed(result.getFailed() + jobExecutionResult.getFailed());
    if (jobExecutionResult.getFailedJob() != null) {
      for (int i = 0; i < jobExecutionResult.getFailedJob().size(); i++) {
        result.getFailedJob().add(jobExecutionResult.getFailedJob().get(i));
      }
    }
    return result;
  }
}
