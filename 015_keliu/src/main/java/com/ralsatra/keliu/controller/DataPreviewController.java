/*
 * Previews a count-data repair for one channel without writing anything. It reads the channel's
 * rows from the source time range, shifts each row forward by whole days toward the target start,
 * and scales in and out counts by one random factor. The shifted rows are returned in data under a
 * success entry; an empty source range returns a failure entry instead.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.fo.CountDataSimulationParameter;
import com.ralsatra.keliu.model.CountDataBase;
import com.ralsatra.keliu.model.JobExecutionResult;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.util.SimulationUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/preview")
public class DataPreviewController extends ReCalBaseController {


  // 客流sql查询
  private static final String SQL_SELECT_COUNTDATA = "select device_serialnum,channel_serialnum,innum,outnum,counttime,countdate,status from "
      + "d_count_data where counttime between ? and ? and channel_serialnum= ? order by counttime ASC";

  // 人脸sql查询
  private static final String SQL_FACE_RECOGNITION_SELECT = "select device_serialnum,age,gender,mood,counttime,direction,face_pic,body_pic from "
      + "d_face_recognition where direction =1 " + "and counttime between ? and ?  and countdate between ? "
      + "and ? and device_serialnum= ?" + " order by counttime ASC";

  @Autowired
  private JdbcTemplate jdbcTemplate;

  @Value("${vion.time-offset.mall-day:0}")
  private int dayTimeOffset;

  /**
   * The source and target ranges and the channel all come from the request body; the factor bounds
   * are minFactor and maxFactor.
   */
  @PostMapping("/countData")
  public Object countDataPreview(@RequestBody CountDataSimulationParameter countDataSimulationParameter)
      throws Exception {

    JobExecutionResult result = new JobExecutionResult();
    result.setSuccessJob(new ArrayList());
    result.setFailedJob(new ArrayList());

    // 获取得到对应的参考读取的表数据集合
    List<CountDataBase> sourceCountDatas = jdbcTemplate.query(SQL_SELECT_COUNTDATA,
        new Object[]{countDataSimulationParameter.getSourceStartDate(),
            countDataSimulationParameter.getSourceEndDate(), countDataSimulationParameter.getChannelSerialnum()},
        new BeanPropertyRowMapper(CountDataBase.class));
    // target表的所有counttime作为set
    List<CountDataBase> targetCountDatas = jdbcTemplate.query(SQL_SELECT_COUNTDATA,
        new Object[]{countDataSimulationParameter.getTargetStartDate(),
            countDataSimulationParameter.getTargetEndDate(), countDataSimulationParameter.getChannelSerialnum()},
        new BeanPropertyRowMapper(CountDataBase.class));
    // Rows from the target range are read as well and collected by counttime.
    Set<Date> counttimeSet = targetCountDatas.stream().map(CountDataBase::getCounttime).collect(Collectors.toSet());

    // 计算小时数便于后续时间推算拼接
    int hour = (DateUtil.getDaysBetweenDates(countDataSimulationParameter.getSourceStartDate(),
        countDataSimulationParameter.getTargetStartDate()).size() - 1) * 24;
    // 随机数因子系数
    double factor = SimulationUtil
        .nextDouble(countDataSimulationParameter.getMinFactor(), countDataSimulationParameter.getMaxFactor());

    // With no source rows there is nothing to shift, so the request ends here with the message in
    // data.
    if (sourceCountDatas.isEmpty()) {
      result.setTotal(result.getTotal() + 1);
      result.setFailed(result.getSuccess() + 1);
      result.getFailedJob().add("Job: 客流数据修补预览 | 日期: " + DateUtil
          .format(DateUtil.FORMAT_SHORT, countDataSimulationParameter.getTargetStartDate()));
      result.setData("源数据条数为0");
      return result;
    }
    // 拼装预览数据
    List<CountDataBase> countDataBaseList = new ArrayList<>();
    // The rows returned by the query are modified in place and reused as the preview objects.
    for (CountDataBase item : sourceCountDatas) {
      Date countTime = item.getCounttime();
      Date targetCountTime = DateUtil.addHours(countTime, hour);
      // countdate receives the full shifted timestamp, not just its date part.
      item.setCountdate(targetCountTime);
      item.setCounttime(targetCountTime);

      // The cast truncates toward zero: innum 7 with factor 1.3 gives 9.1, stored as 9.
      int innum = (int) (item.getInnum() * factor);
      item.setInnum(innum);

      int outnum = (int) (item.getOutnum() * factor);
      item.setOutnum(outnum);

      countDataBaseList.add(item);
    }
    result.setTotal(result.getTotal() + 1);
    result.setSuccess(result.getSuccess() + 1);
    result.getSuccessJob().add("Job: 客流数据修补预览 | 日期: " + DateUtil
        .format(DateUtil.FORMAT_SHORT, countDataSimulationParameter.getTargetStartDate()));
    result.setData(countDataBaseList);

    return result;
  }
}
