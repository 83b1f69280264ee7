/*
 * Shared state and queries for tasklets that recompute one mall's count data for one count date.
 * The date and mall id come from job parameters, and an hour offset shifts the daily window built
 * by getStartDate and getEndDate. getFaceRecognitionGroup counts the captures in that window per
 * gate, direction and time bucket. Subclasses supply deletion, insertion, type and date format.
 */
package com.ralsatra.keliu.batch.tasklet.base;

import com.ralsatra.keliu.model.ChannelGate;
import com.ralsatra.keliu.model.FaceRecognitionGroupByGate;
import com.ralsatra.keliu.model.MallCountData;
import com.ralsatra.keliu.util.DateUtil;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class CountDataReCalTasklet implements Tasklet {

    /**
     * The {0} placeholder is filled with the same bucket expression in the select list and in the
     * group by, so rows are grouped by the truncated time text they return as counttimeStr.
     */
    private static final String SQL_FACE_RECOGNITION_SELECT = "select gate_id,{0} as counttimeStr,direction,count(1) as count from d_face_recognition where counttime between ? and ? and mall_id = ? group by gate_id,direction,{0}";

    private static final String SQL_CHANNEL_SELECT = "select serialnum,gate_id from b_channel ";

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Value("#{jobParameters[countDate]}")
    protected Date countDate;

    @Value("#{jobParameters[mallId]}")
    protected Long mallId;

    /**
     * Defaults to 0 when the property is absent, and a positive value moves the daily window
     * earlier by that many hours.
     */
    @Value("${vion.time-offset.mall-day:0}")
    protected int dayTimeOffset;

    /**
     * Collectors.toMap throws IllegalStateException if two channels share a serial number.
     */
    protected Map<String, ChannelGate> getChannelGateMap(){
        List<ChannelGate> channels = jdbcTemplate.query(SQL_CHANNEL_SELECT, new BeanPropertyRowMapper(ChannelGate.class));
        return channels.stream().collect(Collectors.toMap(ChannelGate::getSerialNum, Function.identity()));
    }

    /**
     * 查询指定商场统计日内的抓拍数据，按门禁、方向和统计时间分组计数
     */
    protected List<FaceRecognitionGroupByGate> getFaceRecognitionGroup(String type){
        String groupByClause = "";
        // Overlay replaces everything from the given position of the 19-character text to its end.
        // A capture at 10:37:12 thus becomes 00:00:00 for Day, 10:30:00 for Min (ten-minute
        // buckets) and 10:00:00 for any other type (hourly).
        if("Day".equals(type)){
            groupByClause = "overlay(to_char(counttime, 'YYYY-MM-DD HH24:MI:SS') placing '00:00:00' from 12 for 19)";
        }else if("Min".equals(type)){
            groupByClause = "overlay(to_char(counttime, 'YYYY-MM-DD HH24:MI:SS') placing '0:00' from 16 for 19)";
        }else{
            groupByClause = "overlay(to_char(counttime, 'YYYY-MM-DD HH24:MI:SS') placing '00:00' from 15 for 19)";
        }

        return jdbcTemplate.query(MessageFormat.format(SQL_FACE_RECOGNITION_SELECT, groupByClause), new Object[] { getStartDate(), getEndDate(), mallId }, new BeanPropertyRowMapper(FaceRecognitionGroupByGate.class));
    }

    protected Date getStartDate(){
        return DateUtil.addHours(countDate, -1 * dayTimeOffset);
    }

    /**
     * With an offset of 2 and a midnight countDate, the inclusive between range runs from 22:00
     * the previous day to 21:59:59.999 on the count date.
     */
    protected Date getEndDate(){
        return DateUtil.addHours(DateUtil.addMilliseconds(DateUtil.addDays(countDate, 1), -1), -1 * dayTimeOffset);
    }

    public abstract void del(MallCountData mallCountData);

    public abstract void insert(MallCountData mallCountData);

    public abstract String getType();

    public Date getCountDate() {
        return countDate;
    }

    public void setCountDate(Date countDate) {
        this.countDate = countDate;
    }

    public Long getMallId() {
        return mallId;
    }

    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }

    public abstract String getDateFormatStr();
}
