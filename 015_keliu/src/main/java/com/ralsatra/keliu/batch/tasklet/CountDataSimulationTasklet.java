/*
 * Copies one channel's people-count rows from a source time window onto a target window, scaling
 * the in and out counts by one random factor, and reports progress over a WebSocket as it goes.
 * All settings arrive as step-scoped job parameters, so each step run gets a fresh instance. The
 * execute method loads both windows from d_count_data, shifts each source row forward by a whole
 * number of days, and updates the target row with the same count time if one exists, else inserts
 * it. Progress is sent as a fraction from 0 to 0.5 of the whole job.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.model.CountDataBase;
import com.ralsatra.keliu.model.SimulationSchedule;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.util.SimulationUtil;
import com.ralsatra.keliu.websocket.JobScheduleWebSocket;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.batch.core.ExitStatus;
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

@Component
@StepScope
public class CountDataSimulationTasklet implements Tasklet{


    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("#{jobParameters[sourceStartDate]}")
    private Date sourceStartDate;

    @Value("#{jobParameters[sourceEndDate]}")
    private Date sourceEndDate;

    @Value("#{jobParameters[targetStartDate]}")
    private Date targetStartDate;

    @Value("#{jobParameters[targetEndDate]}")
    private Date targetEndDate;

    @Value("#{jobParameters[channelSerialnum]}")
    private String channelSerialnum;

    /**
     * Used as the key passed to JobScheduleWebSocket.sendInfo for every progress message of this
     * run.
     */
    @Value("#{jobParameters[scheduleType]}")
    private String scheduleType;

    @Value("#{jobParameters[mark]}")
    private long mark;

    @Value("#{jobParameters[minFactor]}")
    private double minFactor;

    @Value("#{jobParameters[maxFactor]}")
    private double maxFactor;

    @Value("${vion.time-offset.mall-day:0}")
    private int dayTimeOffset;


    /**
     * Rows come back in ascending counttime order, so the counttime reported with each progress
     * message moves forward through the window; BETWEEN includes both end points.
     */
    private static final String SQL_SELECT_COUNTDATA="select " +
            "device_serialnum," +
            "channel_serialnum," +
            "innum," +
            "outnum," +
            "counttime," +
            "countdate," +
            "status " +
            "from d_count_data " +
            "where counttime between ? and ? and channel_serialnum= ?" +
            " order by counttime ASC";

    private static final String SQL_INSERT = "INSERT INTO d_count_data (device_serialnum,channel_serialnum,innum,outnum,counttime,countdate,status)VALUES(?,?,?,?,?,?,?);";

    /**
     * Matches the target row by channel and count time only, the same pair the insert-or-update
     * choice is based on.
     */
    private static final String SQL_UPDATE="UPDATE d_count_data SET innum=?, outnum=? WHERE channel_serialnum=? and  counttime=?\n";


    /**
     * 1.读取所有开始时间到结束时间的客流信息存入list
     * 2.根据相差天数换算出需要增加的小时数
     * 3.根据数据量的大小换算出进度条步长
     * 4.将list进行循环处理
     * 5.首先对时间增加小时数处理
     * 6.原数据 * factor 得到存储的数据 factor由SimulationUtil nextDouble 方法得到
     * 7.处理好的6数据更新或插入d_count_data
     *
     * @param contribution
     *            mutable state to be passed back to update the current step
     *            execution
     * @param chunkContext
     *            attributes shared between invocations but not between restarts
     * @return
     * @throws Exception
     */
    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {

        SimulationSchedule simulationSchedule = new SimulationSchedule();
        simulationSchedule.setScheduleType(scheduleType);
        simulationSchedule.setMark(mark);
        simulationSchedule.setSerialnum(channelSerialnum);
        // Sends a first progress message at step 0.00 before any database work so the listener
        // sees the job start.
        simulationSchedule.setStepCount(new BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        JobScheduleWebSocket.sendInfo(simulationSchedule.getScheduleType(),simulationSchedule);

        //源客流信息
        List<CountDataBase> sourceCountDatas = jdbcTemplate.query(SQL_SELECT_COUNTDATA, new Object[]{sourceStartDate, sourceEndDate, channelSerialnum}, new BeanPropertyRowMapper<>(CountDataBase.class));
        //目标客流信息
        List<CountDataBase> targetCountDatas = jdbcTemplate.query(SQL_SELECT_COUNTDATA, new Object[]{targetStartDate, targetEndDate, channelSerialnum}, new BeanPropertyRowMapper<>(CountDataBase.class));
        //获取目标的全部counttime 封装至set集合
        Set<Date> counttimeSet = targetCountDatas.stream().map(CountDataBase::getCounttime).collect(Collectors.toSet());
        //相差的小时数
        int hour = (DateUtil.getDaysBetweenDates(sourceStartDate, targetStartDate).size() - 1) * 24;
        //客流波动因子
        double factor = SimulationUtil.nextDouble(minFactor, maxFactor);

        // 如果源流量信息为空，结束并返回
        if (sourceCountDatas.isEmpty()) {
            // With no source rows the run reports full progress (1.00) and status 1, and also
            // records the reason in the step's exit description before ending.
            simulationSchedule.setStepCount(new BigDecimal(1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            simulationSchedule.setStatus(1);
            simulationSchedule.setIntro("源数据条数为0");
            ExitStatus exitStatus = chunkContext.getStepContext().getStepExecution().getExitStatus().addExitDescription("源数据条数为0");
            chunkContext.getStepContext().getStepExecution().setExitStatus(exitStatus);
            JobScheduleWebSocket.sendInfo(simulationSchedule.getScheduleType(),simulationSchedule);
            // Returning null from a tasklet is treated by Spring Batch as RepeatStatus.FINISHED,
            // so the step runs once.
            return null;
        }
        //进度条的步长
        double stepCount = 0.0D;
        //用于计数
        int i = 0;
        //根据数据量得到进度条需要发送几次socket
        int divide = SimulationUtil.divideCount(sourceCountDatas.size());
        // The hour offset is a whole number of days: if DateUtil.getDaysBetweenDates returns three
        // dates, hour is (3 - 1) * 24 = 48, and a 10:00 source row lands at 10:00 two days later.
        for (CountDataBase item : sourceCountDatas) {
            i++;
            //源counttime
            Date countTime = item.getCounttime();
            //新数据的时间
            Date targetCountTime = DateUtil.addHours(countTime, hour);
            item.setCountdate(targetCountTime);
            item.setCounttime(targetCountTime);
            // The one factor drawn before the loop scales every row alike, and the cast truncates:
            // with factor 1.15 an innum of 7 gives 8.05, stored as 8.
            int innum = (int) (item.getInnum() * factor);
            item.setInnum(innum);
            int outnum = (int) (item.getOutnum() * factor);
            item.setOutnum(outnum);
            int status = 0;
            // A failed write is caught so the remaining rows still run; status stays 0 and the
            // stack trace goes into the intro text, which is not cleared, so later messages carry
            // it too.
            try {
                //目标已存在则更新数据
                if (counttimeSet.contains(targetCountTime)) {
                    // The set holds the count times read from the target window, so a shifted time
                    // already present there is overwritten rather than duplicated.
                    status = jdbcTemplate.update(SQL_UPDATE, item.getInnum(), item.getOutnum(), item.getChannelSerialnum(), item.getCounttime());
                } else {//添加
                    status = jdbcTemplate.update(SQL_INSERT, item.getDeviceSerialnum(), item.getChannelSerialnum(), item.getInnum(), item.getOutnum(), item.getCounttime(), item.getCountdate(), item.getStatus());
                }
            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                PrintWriter printWriter = new PrintWriter(sw);
                e.printStackTrace(printWriter);
                StringBuffer buffer = sw.getBuffer();
                simulationSchedule.setIntro(buffer.toString());
            }

            //counttime
            simulationSchedule.setCounttime(targetCountTime);
            //defaultStatus
            simulationSchedule.setStatus(status);
            //步长=计数/总量
            //divide得到发送进度条socket的次数 i++到达改条件的时候进行步长计算

            if (i % divide == 0) {
                //总共所有的步长=1 当前步长 * 0.5  0.5代表是流量统计的进度
                stepCount = (double) i / sourceCountDatas.size();
                // Progress is scaled into the first half of the bar: after 50 of 200 rows, 50 /
                // 200 = 0.25, times 0.5 gives 0.125, rounded half up to 0.13.
                stepCount = new BigDecimal(stepCount * 0.5).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                simulationSchedule.setStepCount(stepCount);
                JobScheduleWebSocket.sendInfo(simulationSchedule.getScheduleType(),simulationSchedule);
            } else if (i == sourceCountDatas.size()) {
                // Covers a final row count that is not a multiple of divide, so the last message
                // always reports 0.5.
                stepCount = (double) i / sourceCountDatas.size();
                stepCount = new BigDecimal(stepCount * 0.5).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                simulationSchedule.setStepCount(stepCount);
                JobScheduleWebSocket.sendInfo(simulationSchedule.getScheduleType(),simulationSchedule);
            }
        }
        return null;
    }
}
