/*
 * Rebuilds one mall's gate hour totals for one day from its minute rows. execute reads the
 * d_gate_minute_count_data rows for the job's mallId and countDate, then deletes that day's
 * d_gate_hour_count_data rows. It sums innum and outnum per gate and hour in a map, and updateData
 * inserts one hour row per entry. Because the delete runs first, rerunning for the same mall and
 * day replaces the hour rows instead of adding to them.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.model.MinuteData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 闸机分钟数据合并成小时数据
 */
@Component
@StepScope
public class MinuteToHourTasklet implements Tasklet {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("#{jobParameters[countDate]}")
    private Date countDate;
    @Value("#{jobParameters[mallId]}")
    private Long mallId;

    @Value("${vion.time-offset.mall-day:0}")
    private int dayTimeOffset;

    private static final String SQL_MINUTE_SELECT = "select mall_id,account_id,gate_id,innum,outnum,countdate,counttime,hour from d_gate_minute_count_data where mall_id=? and countdate=?";
    private static final String SQL_HOUR_DELETE = "delete from d_gate_hour_count_data where mall_id=? and countdate=?";
    private static final String SQL_HOUR_INSERT = "insert into d_gate_hour_count_data(mall_id,account_id,gate_id,innum,outnum,countdate,counttime,hour) values(?,?,?,?,?,?,?,?)";

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        List<MinuteData> minuteDataList = jdbcTemplate.query(SQL_MINUTE_SELECT,new Object[]{mallId,countDate},new BeanPropertyRowMapper(MinuteData.class));

        // The delete also runs when no minute rows were found, which leaves the day with no hour
        // rows.
        jdbcTemplate.update(SQL_HOUR_DELETE, mallId, countDate);
        // 按闸机和小时汇总分钟数据
        SimpleDateFormat sdfHour = new SimpleDateFormat("yyyy-MM-dd HH");

        Map<String, MinuteData> hourMap = new HashMap();
        for(MinuteData minuteData:minuteDataList){
            String keyHour = sdfHour.format(minuteData.getCounttime());
            // Gate and hour together form the key. For example, gate 5 at 10:03 and at 10:41 of
            // one day share a key, while another gate or another hour gets its own entry.
            String key = minuteData.getGateId()+"_"+keyHour;
            MinuteData hourData = hourMap.get(key);
            if(hourData == null){
                // The first minute row of a group becomes the accumulator itself, so the hour
                // row's mallId, accountId, countdate and hour come from that row. Formatting and
                // parsing drops the minutes, so 10:41 becomes 10:00.
                hourData = minuteData;
                hourData.setCounttime(sdfHour.parse(keyHour));
                hourMap.put(key,hourData);
            }else{
                // Adds each later minute row to the running totals. With 10:03 (in 2, out 1) and
                // 10:41 (in 3, out 0), the hour row holds in 5, out 1.
                hourData.setInnum(minuteData.getInnum()+hourData.getInnum());
                hourData.setOutnum(minuteData.getOutnum()+hourData.getOutnum());
                hourData.setCounttime(sdfHour.parse(keyHour));
                hourMap.put(key,hourData);
            }
        }
        updateData(hourMap);

        return RepeatStatus.FINISHED;
    }

    public void updateData(Map<String, MinuteData> hourMap){
        // HashMap has no fixed order, so hour rows are inserted in arbitrary order, one update per
        // entry.
        Iterator it = hourMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            MinuteData minuteData = hourMap.get(key);
            jdbcTemplate.update(SQL_HOUR_INSERT, minuteData.getMallId(),minuteData.getAccountId(),minuteData.getGateId(),
                    minuteData.getInnum(), minuteData.getOutnum(),
                    minuteData.getCountdate(),minuteData.getCounttime(),minuteData.getHour());
        }
    }
}
