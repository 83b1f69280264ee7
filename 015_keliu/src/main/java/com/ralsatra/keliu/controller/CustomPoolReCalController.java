/*
 * Maps POST /mall/customPool to the customPoolReCalJob bean, handing the posted JobParameter
 * unchanged to the inherited startJob and returning whatever that produces.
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
 * Several controllers share the /mall/ prefix, so only the path segment after it tells their
 * endpoints apart.
 */
@RestController
@RequestMapping({"/mall/"})
public class CustomPoolReCalController extends ReCalBaseController {

  @Autowired
  private Job customPoolReCalJob;

  @PostMapping("customPool")
  public Object CustomReCal(@RequestBody JobParameter customPoolParameter) {
    return startJob(customPoolReCalJob, customPoolParameter);
  }
}
