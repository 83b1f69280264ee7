/*
 * Runs a Spring Batch job once for every mall on every day of a date range, synchronously, and
 * tallies successes and failures into a JobExecutionResult. startJob first sets both range dates
 * to midnight and loads each mall's name. It then loops over days (outer) and malls (inner),
 * launching each run through startOneJob with a fresh uuid parameter. Before each launch,
 * setStepCountAndOthers computes a progress value, and JobScheduleWebSocket.sendInfo pushes the
 * schedule after each run. When step and simulationCount are supplied, progress is scaled into a
 * slice of a larger multi-job total instead of running 0 to 1.
 */
package com.ralsatra.keliu.Service;

import com.ralsatra.keliu.fo.JobParameter;
import com.ralsatra.keliu.model.JobExecutionResult;
import com.ralsatra.keliu.model.RecalSchedule;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.websocket.JobScheduleWebSocket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.JobParametersInvalidException;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.repository.JobExecutionAlreadyRunningException;
import org.springframework.batch.core.repository.JobInstanceAlreadyCompleteException;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.core.repository.JobRestartException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.SyncTaskExecutor;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class RecalBaseService {

    private String SQL_SELECT_MALL = "select name from b_mall where id = ?";

    @Autowired
    private JobRepository jobRepository;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 启动
     *
     * @param job       执行的tasklets的集合<component>
     * @param jobParameter 作业的一系列传入参数，mall_id+date
     * @return
     */
    public JobExecutionResult startJob(Job job, JobParameter jobParameter) {
        // Passing null for both step and simulationCount selects plain progress mode and sends the
        // initial message that carries all mall names.
        return startJob(job,jobParameter,null,null);
    }

    /**
     * 启动
     *
     * @param job       执行的tasklets的集合<component>
     * @param jobParameter 作业的一系列传入参数，mall_id+date
     * @param step      一次模拟计数步幅，仅模拟计数时需传入
     * @param simulationCount 模拟计数计数次数
     * @return
     */
    protected JobExecutionResult startJob(Job job, JobParameter jobParameter,Double step,Integer simulationCount) {
        // The success and failure lists are created here because the loop appends to them
        // directly.
        JobExecutionResult result = new JobExecutionResult();
        result.setSuccessJob(new ArrayList<>());
        result.setFailedJob(new ArrayList<>());

        RecalSchedule recalSchedule = new RecalSchedule();
        recalSchedule = setScheduleTypeAndMark(recalSchedule,jobParameter);
        // Dates are normalised to midnight before the range is built, so the loop's day arithmetic
        // and the countDate job parameter both use 00:00:00.
        jobParameter = transDate(jobParameter);
        List<Date> dates = DateUtil.getDaysBetweenDates(jobParameter.getStartDate(), jobParameter.getEndDate());
        List<Long> mallIds = jobParameter.getMallIds();
        recalSchedule.setDates(dates);
        recalSchedule.setMallIds(mallIds);

        //遍历获得主流程输入的所有mallId对应的商场名
        List<String> mallNames = new ArrayList();
        Map<Long,String> maps = new HashMap<>();
        for(int i = 0 ;i < mallIds.size();i++){
            // Takes the first returned name, so a mall id with no b_mall row raises
            // IndexOutOfBoundsException before any job starts.
            List<String> mallNameList = jdbcTemplate.queryForList(SQL_SELECT_MALL, String.class, mallIds.get(i));
            mallNames.add(mallNameList.get(0));
            maps.put(mallIds.get(i),mallNameList.get(0));
        }
        //仅ws初始化时传入商场名
        if(step==null && simulationCount==null){
            recalSchedule.setMallNames(mallNames);
            recalSchedule.setStepCount(transDouble(0.00));
            JobScheduleWebSocket.sendInfo(recalSchedule.getScheduleType(), recalSchedule);
        }

        Date startDate = jobParameter.getStartDate();
        int mallTotal = 0;
        int dateTotal = 0;
        double stepCount = 0;
        //仅发送当前执行的一条
        List<Long> mallIdList  = new ArrayList<>();
        List<Date> dateList = new ArrayList<>();
        // The exit test comes after the body, so at least one day always runs. If the start date
        // is after the end date, only the start date is processed.
        while (true) {
            for (Long mallId : mallIds) {
                mallTotal++;
                mallIdList.add(mallId);
                dateList.add(startDate);

                // The reused name list is cleared to just the current mall, so each progress
                // message names a single mall.
                mallNames.clear();
                mallNames.add(maps.get(mallId));
                recalSchedule.setDates(dateList);
                recalSchedule.setMallIds(mallIdList);
                // The stepCount passed here is always 0; the method recomputes it from mallTotal,
                // which is already incremented for the current mall.
                setStepCountAndOthers(recalSchedule, dates, mallIds, mallNames, mallTotal, dateTotal, stepCount, step, simulationCount);

                // Total is counted before launching, so a run that returns null counts toward
                // total but toward neither success nor failed.
                result.setTotal(result.getTotal() + 1);
                // The launch is synchronous, so the returned execution already holds its final
                // status.
                JobExecution jobExecution = startOneJob(job, mallId, startDate);

                // When the launch returns null, the status and intro of the previous run stay on
                // the schedule, and that schedule is still sent below.
                if (jobExecution != null) {
                    System.out.println(jobExecution.getExitStatus().getExitDescription());
                    if (jobExecution.getStatus().isUnsuccessful()) {
                        recalSchedule.setStatus(0);
                        result.setFailed(result.getFailed() + 1);
                        result.getFailedJob().add("Job: " + job.getName() + " | mallId: " + mallId + " | " + "日期: " + DateUtil.format(DateUtil.FORMAT_SHORT, startDate) + " | " + "失败原因: " + jobExecution.getExitStatus().getExitDescription());
                    } else {
                        recalSchedule.setStatus(1);
                        result.setSuccess(result.getSuccess() + 1);
                        result.getSuccessJob().add("Job: " + job.getName() + " | mallId: " + mallId + " | " + "日期: " + DateUtil.format(DateUtil.FORMAT_SHORT, startDate));
                    }
                    recalSchedule.setIntro(jobExecution.getExitStatus().getExitDescription());
                }
                JobScheduleWebSocket.sendInfo(recalSchedule.getScheduleType(), recalSchedule);
                // mallId is a Long, so remove(Object) removes by value rather than by index,
                // leaving both lists empty for the next one-element message.
                mallIdList.remove(mallId);
                dateList.remove(startDate);
            }
            startDate = DateUtil.addDays(startDate, 1);
            dateTotal++;
            mallTotal = 0;
            // The loop stops once startDate reaches the day after endDate, which makes endDate
            // inclusive.
            if(!startDate.before(DateUtil.addDays(jobParameter.getEndDate(), 1))){
                break;
            }
        }
        return result;
    }

    private JobExecution startOneJob(Job job, Long mallId, Date date) {
        // A random uuid makes every parameter set distinct, so each call creates a new job
        // instance and the same mall and date can be rerun without
        // JobInstanceAlreadyCompleteException.
        JobParameters jobParameters = new JobParametersBuilder()
                .addString("uuid", UUID.randomUUID().toString())
                .addLong("mallId", mallId)
                .addDate("countDate", date).toJobParameters();

        System.out.println("开始启动Job MallId:" + mallId + "\t Date:" + DateUtil.format(DateUtil.FORMAT_SHORT, date));
        return startOneJob(job, jobParameters);
    }

    /**
     * A new launcher with SyncTaskExecutor is built for each run, so run() blocks until the job
     * ends. On any of the four launch exceptions the stack trace is printed and null is returned.
     */
    public JobExecution startOneJob(Job job, JobParameters jobParameters) {
        try {
            SimpleJobLauncher sjl = new SimpleJobLauncher();
            sjl.setTaskExecutor(new SyncTaskExecutor());
            sjl.setJobRepository(jobRepository);
            System.out.println("开始启动Job：" + job.getName());
            return sjl.run(job, jobParameters);
        } catch (JobExecutionAlreadyRunningException e) {
            e.printStackTrace();
        } catch (JobRestartException e) {
            e.printStackTrace();
        } catch (JobInstanceAlreadyCompleteException e) {
            e.printStackTrace();
        } catch (JobParametersInvalidException e) {
            e.printStackTrace();
        }
        return null;
    }

    //以下方法用于保存重算参数供 webSocket 调用
    private RecalSchedule setScheduleTypeAndMark(RecalSchedule recalSchedule,JobParameter jobParameter){
        if (jobParameter.getScheduleType() != null) {
            recalSchedule.setScheduleType(jobParameter.getScheduleType());
        }
        if (jobParameter.getMark() != null) {
            recalSchedule.setMark(jobParameter.getMark());
        }
        return recalSchedule;
    }

    /**
     * Plain mode uses done over total: with 2 malls and 3 days, the first run gives 1/6 = 0.17 and
     * the last gives 6/6 = 1.0. Simulation mode maps that fraction into 0.5 plus slice number
     * simulationCount. With step 0.1, simulationCount 2 and the first of 6 runs, 1*0.1/6 + 0.2 +
     * 0.5 = 0.7167, which rounds to 0.72.
     */
    private RecalSchedule setStepCountAndOthers(RecalSchedule recalSchedule,List<Date> dates,List<Long> mallIds,List<String> mallNames,int mallTotal,int dateTotal,double stepCount,Double step,Integer simulationCount){
        if(step==null && simulationCount==null){
            stepCount = (double) (dateTotal * mallIds.size() + mallTotal) / (mallIds.size() * dates.size());
            stepCount = transDouble(stepCount);
            recalSchedule.setMallNames(mallNames);
        }else{
            stepCount = (double) (dateTotal * mallIds.size() + mallTotal) * step / (mallIds.size() * dates.size()) + step * simulationCount;
            stepCount = transDouble(stepCount+0.5);
        }
        recalSchedule.setStepCount(stepCount);
        return recalSchedule;
    }

    /**
     * A single date overrides both range ends, which turns the request into a one-day run.
     */
    private JobParameter transDate(JobParameter jobParameter){
        if (jobParameter.getDate() != null) {
            jobParameter.setStartDate(jobParameter.getDate());
            jobParameter.setEndDate(jobParameter.getDate());
        }
        jobParameter.setStartDate(DateUtil.setDayHMS(jobParameter.getStartDate(), "00:00:00"));
        jobParameter.setEndDate(DateUtil.setDayHMS(jobParameter.getEndDate(), "00:00:00"));
        return jobParameter;
    }

    /**
     * new BigDecimal(double) takes the exact binary value, so halves that are not exact in binary
     * can round down. For example, 0.145 is stored slightly below 0.145 and becomes 0.14.
     */
    private double transDouble(double stepCount){
        return new BigDecimal(stepCount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
