/*
 * Runs once a day at 06:00:01. It asks the algorithm service for its person pools and keeps those
 * whose id contains the application name and a yyyy-MM-dd segment. Each such pool is deleted when
 * its date is at least the retention days plus 3 before the start of today. Retention is
 * featurePoolKeep when that is 0 or more. When featurePoolKeep is -1 or lower, retention is each
 * mall's newOrRegular, looked up by the pool id's last underscore segment as the mall unid. The
 * job does nothing when ws.url is empty or featurePoolKeep is -2, and each pool is handled in its
 * own try so one failure does not stop the rest.
 */
package com.ralsatra.keliu.runner;

import com.ralsatra.keliu.dao.MallDao;
import com.ralsatra.keliu.model.ConfigParam;
import com.ralsatra.keliu.model.Mall;
import com.ralsatra.keliu.service.ConfigParamService;
import com.ralsatra.keliu.util.ConfigUtil;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class FeaturePoolClearJob {
  /**
   * Value of the response's success field that marks a completed pool deletion.
   */
  private static final int DELETE_SUCCESS_CODE = 1;

  private Logger logger = LoggerFactory.getLogger(FeaturePoolClearJob.class);

  @Value("${ws.url:}")
  private String url;

  @Value("${spring.application.name:}")
  private String applicationName;

  @Resource private ConfigParamService configParamService;

  @Resource private MallDao mallDao;

  /**
   * The client is optional; when no bean exists, the first call below throws and the outer catch
   * ends the run.
   */
  @Autowired(required = false)
  private AlgApiClient algApiClientComparison;

  /** 特征库保留天数 */
  @Value("${featurePoolKeep:-1}")
  private Long featurePoolKeep;
  /**
   * 清除历史特征库数据 每天执行一次
   *
   * <p>清除规则：特征库名包含applicationName，且名中的日期距今天数不小于保留天数加3天时清除
   */
  @Scheduled(cron = "01 0 06 * * ?")
  public void execute() {
    try {
      if (url.isEmpty()) {
        return;
      }
      // featurePoolKeep defaults to -1. It is tested for -2 first, because -2 also satisfies the
      // later <= -1 test that selects per-mall retention.
      if (featurePoolKeep == -2) {
        return;
      }

      Map<Long, ConfigParam> configParamMap = configParamService.selectAll();
      // 查找商场的重客参数
      Map<String, Long> mallMatchDayMap = new HashMap<>();
      List<Mall> malls = mallDao.selectAll();
      for (Mall mall : malls) {
        String unid = mall.getUnid();
        Long mallId = mall.getId();
        ConfigParam configParam = ConfigUtil.getConfigParam(mallId, configParamMap);
        String newOrRegular = configParam.getNewOrRegular();
        // Every mall is parsed before any pool is examined. A null or non-numeric newOrRegular
        // throws here, and the outer catch then skips the whole clean-up. Malls sharing a unid
        // keep the last one's value.
        mallMatchDayMap.put(unid, Long.parseLong(newOrRegular));
      }

      logger.info("历史特征库清理任务开始");
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      Calendar calendar = Calendar.getInstance();
      // Hour, minute and second are zeroed so pool ages are measured from the start of today
      // rather than from the run time.
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MINUTE, 0);
      Date now = calendar.getTime();

      // 查询特征库
      CompletableFuture<JSONObject> responseFuture =
          algApiClientComparison.queryPersonPool(1, "custompool_1970-01-01,1", new HashMap<>());
      // Waits at most 120 seconds; a timeout throws and ends the run through the outer catch.
      JSONObject response = responseFuture.get(120, TimeUnit.SECONDS);
      // A missing or null poolIds list means there is nothing to clean.
      if (response.isNull("poolIds")) {
        return;
      }
      JSONArray poolIds = response.getJSONArray("poolIds");
      for (int i = 0; i < poolIds.length(); i++) {
        try {
          JSONObject obj = poolIds.getJSONObject(i);
          String poolId = obj.getString("poolId");

          // 以applicationName 为中缀
          if (poolId.contains(applicationName)) {
            String[] ss = poolId.split("_");
            // 找到时间段
            String dateString = null;
            // If several segments look like dates, the last one wins.
            for (String item : ss) {
              if (item.matches("\\d{4}-\\d{2}-\\d{2}")) {
                dateString = item;
              }
            }
            // 判断时间
            if (dateString != null) {
              Date date = sdf.parse(dateString);
              // The mall unid is taken as the last underscore segment of the pool id, whatever its
              // position relative to the date.
              String unid = ss[ss.length - 1];
              Long matchDay;
              if (featurePoolKeep <= -1) { // 使用每个商场自己的重客识别天数
                matchDay = mallMatchDayMap.get(unid);
                // An unknown mall or a 0 setting gives 0 days, so such a pool is deleted once it
                // is 3 days old.
                if (matchDay == null || matchDay == 0) {
                  matchDay = 0L;
                }
              } else {
                matchDay = featurePoolKeep;
              }

              // Example: featurePoolKeep 7 gives a threshold of 10 days. A pool dated 10 days
              // before today is deleted, because the difference equals the threshold. One dated 9
              // days before today is kept.
              if (now.getTime() - date.getTime()
                  >= TimeUnit.DAYS.toMillis(matchDay + 3)) { // 清除
                logger.info("开始删除特征池{}", poolId);
                System.out.println("开始删除特征库:" + poolId + "保留天数为:" + (matchDay + 3));
                responseFuture =
                    algApiClientComparison.delPersonPool(
                        1, poolId, new ArrayList<String>(), new HashMap<>());
                response = responseFuture.get(120, TimeUnit.SECONDS);

                // getInt throws if success is absent, which the per-pool catch logs before moving
                // to the next pool.
                if (response.getInt("success") == DELETE_SUCCESS_CODE) {
                  System.out.println("特征库清除任务-清除特征库:" + poolId);
                  logger.info("删除{}特征池成功", poolId);
                } else {
                  logger.info("删除{}特征池失败:{}", poolId, response.toString());
                }
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
