/*
 * Computes each mall's daily residence totals from d_face_recognition and stores them in
 * d_mall_day_residence_count_data. For a given mall and day, it reads person_type 0 captures at
 * that mall's gates flagged is_mall_gate and groups them by person_unid. It pairs each entry
 * (direction 1) with the next exit (direction -1), then writes the number of pairs and their
 * summed seconds. The row for that mall and day is inserted, or updated if it already exists. The
 * cron job runs this for yesterday, and reCal can also be called directly for any day, as
 * ToolController does.
 */
package com.ralsatra.keliu.runner;

import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.Mall;
import com.ralsatra.keliu.model.MallDayResidenceCountData;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class ResidenceCountRunner {

    private final static Logger logger = LoggerFactory.getLogger(ResidenceCountRunner.class);

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Sorting by person_unid and then counttime lets the pairing below walk each person's captures
     * in time order. mall_id is bound twice: once for the outer filter and once for the gate
     * subquery.
     */
    String SQL_SELECT_FACE_DATA = "select person_unid,counttime,direction,mall_id,account_id from d_face_recognition where mall_id=? and countdate=? and  person_type=0 and gate_id in (select id from b_gate where mall_id=? and is_mall_gate=1) order by person_unid,counttime";

    String SQL_INSERT_RESIDENCE_COUNT_DATA = "insert into d_mall_day_residence_count_data (mall_id,account_id,person_num,total_residence_time,count_date) values (?,?,?,?,?)";

    String SQL_UPDATE_RESIDENCE_COUNT_DATA = "update d_mall_day_residence_count_data set person_num=?,total_residence_time=? where mall_id=? and count_date=?";

    String SQL_SELECT_RESIDENCE_COUNT_DATA = "select * from d_mall_day_residence_count_data where mall_id=? and count_date=?";

    String SQL_SELECT_MALL = "select * from b_mall";


    /** 每天凌晨3点02分执行一次 */
    @Scheduled(cron = "02 02 03 * * ?")
    public void run(){
        try {
            Date date = new Date();
            Date yesterday = DateUtil.truncate(DateUtil.addDays(date,-1), Calendar.DATE);
            reCal(yesterday);
        } catch (Exception e) {
            logger.error("",e);
        }
    }

    /**
     * Each mall is computed inside its own try, so a failing mall is logged and the rest still
     * run. A failure while reading b_mall propagates to the caller.
     */
    public void reCal(Date date){
        List<Mall> mallList = getMallList();
        for (Mall mall : mallList) {
            //计算滞留数据
            try {
                calResidenceCountData(mall, date);
            } catch (Exception e) {
                logger.error("",e);
            }
        }
    }

    public void calResidenceCountData(Mall mall,Date countDate){
        logger.info("正在计算 {} {} 滞留数据",mall.getName(),countDate);
        Long mallId = mall.getId();
        Long accountId = mall.getAccountId();
        List<Long> result = new LinkedList<>();
        List<FaceRecognition> faceRecognitions = jdbcTemplate.query(SQL_SELECT_FACE_DATA, new BeanPropertyRowMapper(FaceRecognition.class), new Object[]{mallId, countDate, mallId});
        // With no captures the method returns before any write, so an existing row for that day
        // keeps its old values and no new row is created.
        if(faceRecognitions.size()==0){
            logger.info("无抓拍数据 {} {} ",mall.getName(),countDate);
            return;
        }
        // groupingBy keeps each person's captures in query order. The order of persons does not
        // matter because only totals are kept.
        Map<String, List<FaceRecognition>> personUnidArriveMap = faceRecognitions.stream().collect(Collectors.groupingBy(FaceRecognition::getPersonUnid, Collectors.toList()));
        for (Map.Entry<String, List<FaceRecognition>> entry : personUnidArriveMap.entrySet()) {
            //滞留计算
            Date startTime = null;
            List<FaceRecognition> data = entry.getValue();
            for (FaceRecognition d : data) {
                // Only the first entry since the last exit opens a visit. For example, in at
                // 10:00, in at 10:05 and out at 10:30 gives one visit of 1800 seconds.
                if(d.getDirection()==1 && startTime ==null){
                    startTime = d.getCounttime();
                }

                //遇到离开方向，并且有进场时间
                if(d.getDirection()==-1 && startTime !=null){
                    long milli = d.getCounttime().getTime() - startTime.getTime();
                    long secondNum = milli/1000;
                    result.add(secondNum);
                    startTime = null;
                }
            }
        }
        // getCount is the number of paired visits and getSum is their total in seconds. If
        // captures exist but none pair up, both are 0 and a row of zeros is written.
        LongSummaryStatistics summary = result.stream().collect(Collectors.summarizingLong(x -> x));

        List<MallDayResidenceCountData> query = jdbcTemplate.query(SQL_SELECT_RESIDENCE_COUNT_DATA, new BeanPropertyRowMapper(MallDayResidenceCountData.class), new Object[]{mallId, countDate});
        if(query.size()==0){
            jdbcTemplate.update(SQL_INSERT_RESIDENCE_COUNT_DATA,new Object[]{mallId,accountId,summary.getCount(),summary.getSum(),countDate});
        }else{
            // The update rewrites only the two totals; account_id keeps its inserted value.
            jdbcTemplate.update(SQL_UPDATE_RESIDENCE_COUNT_DATA,new Object[]{summary.getCount(),summary.getSum(),mallId,countDate});
        }
        logger.info("计算结束 {} {} ",mall.getName(),countDate);
    }


    /**
     * Every row of b_mall is processed, not only the malls configured for ReidUpdateRunner.
     */
    private List<Mall> getMallList(){
        return jdbcTemplate.query(SQL_SELECT_MALL, new BeanPropertyRowMapper(Mall.class));
    }
}
