/*
 * Maps POST /mall/custom to the customRaCalJob bean, passing the request body unchanged to the
 * inherited startJob and returning its result.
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
@RequestMapping({"/mall/"})
public class CustomReCalController extends ReCalBaseController {

  // When several Job beans exist, Spring chooses among them by this field name, so it must stay
  // equal to the job bean's name.
  @Autowired
  private Job customRaCalJob;

  @PostMapping("custom")
  public Object CustomReCal(@RequestBody JobParameter customParameter) {
    return startJob(customRaCalJob, customParameter);
  }
}
