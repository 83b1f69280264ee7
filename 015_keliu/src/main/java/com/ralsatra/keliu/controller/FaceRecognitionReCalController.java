/*
 * Maps POST /mall/faceRecognition to the faceRecognitionReCalJob bean, passing the posted
 * JobParameter unchanged to the inherited startJob and returning whatever it produces.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.fo.JobParameter;

import org.springframework.batch.core.Job;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 人脸识别数据重算
 */
@RestController
@RequestMapping("/mall/")
public class FaceRecognitionReCalController extends ReCalBaseController {

  /**
   * The field name must match the job bean's name so that the right Job is chosen among several.
   */
  @Autowired
  private Job faceRecognitionReCalJob;

  @PostMapping("faceRecognition")
  public Object FaceRecognitionReCal(@RequestBody JobParameter faceRecognitionParameter) {
    return startJob(faceRecognitionReCalJob, faceRecognitionParameter);
  }
}
