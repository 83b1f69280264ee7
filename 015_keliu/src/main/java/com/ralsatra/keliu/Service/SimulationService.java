/*
 * Recalculates statistics for one device channel by choosing which recalculation jobs apply and
 * running each one through the inherited startJob in simulation progress mode. The channel serial
 * number leads to its gate and malls. The gate's mall-entrance flag and its floor and zone
 * bindings decide which mall, floor and zone jobs are added after the gate count job.
 * Face-statistics jobs are added only when hasFace is set. The jobs run one after another, each
 * given an equal share of the progress range from 0.5 to 1.0, and their results are merged into
 * one JobExecutionResult.
 */
package com.ralsatra.keliu.Service;

import com.ralsatra.keliu.fo.JobParameter;
import com.ralsatra.keliu.fo.SimulationParameter;
import com.ralsatra.keliu.model.JobExecutionResult;

import java.util.ArrayList;
import java.util.List;

import org.springframework.batch.core.Job;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class SimulationService extends RecalBaseService {
    private static final String SQL_SELECT_GATEID_BYCHANNEL = "select gate_id from b_channel where serialnum = ?";
    private static final String SQL_SELECT_MALLID_BYCHANNEL = "select mall_id from b_channel where serialnum = ?";
    private static final String SQL_SELECT_MALLGATE = "select is_mall_gate from b_gate where id = ?";
    private static final String SQL_SELECT_FLOORGATE = "select floor_id from r_floor_gate where gate_id = ?";
    private static final String SQL_SELECT_ZONEGATE = "select zone_id from r_zone_gate where gate_id = ?";
    /**
     * This class declares its own injected JdbcTemplate because the base class field is private.
     */
    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * With several Job beans present, each of these fields is resolved by matching its field name
     * to a bean name.
     */
    @Autowired
    private Job gateCountDataReCalJob;
    @Autowired
    private Job gateFaceStaReCalJob;
    @Autowired
    private Job mallCountDataReCalJob;
    @Autowired
    private Job mallFaceStaReCalJob;
    @Autowired
    private Job floorCountDataReCalJob;
    @Autowired
    private Job floorFaceStaReCalJob;
    @Autowired
    private Job zoneCountDataReCalJob;
    @Autowired
    private Job zoneFaceStaReCalJob;

    public JobExecutionResult SimulationToRecal(SimulationParameter simulationParameter) {
        JobExecutionResult result = new JobExecutionResult();
        result.setSuccessJob(new ArrayList<>());
        result.setFailedJob(new ArrayList<>());

        JobParameter jobParameter = new JobParameter();
        jobParameter.setStartDate(simulationParameter.getTargetStartDate());
        jobParameter.setEndDate(simulationParameter.getTargetEndDate());
        jobParameter.setScheduleType(simulationParameter.getScheduleType());
        jobParameter.setMark(simulationParameter.getMark());
        //获取该设备绑定的监控点/mallId 信息
        Long gateId = jdbcTemplate.queryForObject(SQL_SELECT_GATEID_BYCHANNEL, Long.class, simulationParameter.getChannelSerialnum());
        List<Long> mallIdList = jdbcTemplate.queryForList(SQL_SELECT_MALLID_BYCHANNEL,new Object[]{simulationParameter.getChannelSerialnum()}, Long.class);
        // Null mall_id values are dropped, so a channel with no bound mall reaches the empty-list
        // return below.
        mallIdList.removeIf(id -> id == null);

        List<Job> jobList = new ArrayList<>();

        if(mallIdList.isEmpty()){
            System.out.println("该设备没有绑定到商场");
            // Returns zero totals and runs no job.
            return result;
        }
        jobParameter.setMallIds(mallIdList);
        // The value is unboxed to int, so a null is_mall_gate raises NullPointerException. Zero
        // means the gate is not a mall entrance; any other value adds the mall jobs.
        int isMallGate =  jdbcTemplate.queryForObject(SQL_SELECT_MALLGATE,Integer.class,gateId);
        List<Long> floorIdList = jdbcTemplate.queryForList(SQL_SELECT_FLOORGATE,Long.class,gateId);
        List<Long> zoneIdList = jdbcTemplate.queryForList(SQL_SELECT_ZONEGATE,Long.class,gateId);

        //流量计算必须执行
        jobList.add(gateCountDataReCalJob);

        if(simulationParameter.isHasFace()){
            jobList.add(gateFaceStaReCalJob);
        }
        if(isMallGate == 0){
            System.out.println("该设备绑定的监控点不是商场出入口");
        }else {
            //增加商场流量/面部统计
            jobList.add(mallCountDataReCalJob);

            if(simulationParameter.isHasFace()){
                jobList.add(mallFaceStaReCalJob);
            }
        }
        if(floorIdList.isEmpty()){
            System.out.println("该设备绑定的监控点没有绑定到楼层");
        }else{
            //增加楼层流量/面部统计
            jobList.add(floorCountDataReCalJob);

            if(simulationParameter.isHasFace()){
                jobList.add(floorFaceStaReCalJob);
            }
        }
        if(zoneIdList.isEmpty()){
            System.out.println("该设备绑定的监控点没有绑定到区域");
        }else{
            //增加区域流量/面部统计
            jobList.add(zoneCountDataReCalJob);

            if(simulationParameter.isHasFace()){
                jobList.add(zoneFaceStaReCalJob);
            }
        }

        //Job总数
        int count = jobList.size();
        //所有Job合计进度为0.5
        double stepCount = 0.50 / count;
        for(int i = 0;i < count;i++){
            // Passing the index i as simulationCount puts job i's progress between 0.5 +
            // i*stepCount and 0.5 + (i+1)*stepCount.
            JobExecutionResult jobExecutionResult = startJob(jobList.get(i),jobParameter,stepCount,i);
            mergeResult(result,jobExecutionResult);
        }

        return result;
    }

    /**
     * Adds the counts and appends the detail strings into the first argument, which must already
     * have non-null lists, and returns that same object.
     */
    public JobExecutionResult mergeResult(JobExecutionResult result,JobExecutionResult jobExecutionResult){
        //合并执行结果
        result.setTotal(result.getTotal()+jobExecutionResult.getTotal());
        result.setSuccess(result.getSuccess()+jobExecutionResult.getSuccess());
        if(jobExecutionResult.getSuccessJob() != null){
            for(int i = 0 ;i < jobExecutionResult.getSuccessJob().size();i++){
                result.getSuccessJob().add(jobExecutionResult.getSuccessJob().get(i));
            }
        }

        result.setFailed(result.getFailed()+jobExecutionResult.getFailed());
        if(jobExecutionResult.getFailedJob() != null){
            for(int i = 0 ;i < jobExecutionResult.getFailedJob().size();i++){
                result.getFailedJob().add(jobExecutionResult.getFailedJob().get(i));
            }
        }
        return result;
    }
}
