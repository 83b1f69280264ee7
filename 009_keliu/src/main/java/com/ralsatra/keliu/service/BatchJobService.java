/*
 * Trims Spring Batch metadata tables for each job name, keeping only the newest executions.
 * clearBatch takes every job name from the JobExplorer and runs two passes per name. One pass
 * covers COMPLETED executions and the other covers all remaining statuses, and each pass keeps a
 * different number of recent executions. Within a pass, child rows go before parents: step
 * execution contexts, then step executions, then execution params and contexts, then job
 * executions, and last the instances left without executions. Every delete runs through
 * JdbcTemplate with a SQL template whose status filter is filled in by sqlFormat.
 */
package com.ralsatra.keliu.service;

import java.text.MessageFormat;
import java.util.List;

import org.springframework.batch.core.explore.JobExplorer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class BatchJobService {

    @Autowired
    private JobExplorer jobExplorer;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Runs last and has no status filter: it removes instances of the job that have no execution
     * row left, so an instance stays as long as any of its executions does.
     */
    public final String SQL_DEL_JOB_INSTANCE = "DELETE FROM batch_job_instance where job_instance_id not in(select job_instance_id from batch_job_execution) and job_name= ?;";

    /**
     * The subquery lists the job's executions ordered by instance id, newest first, and OFFSET
     * skips the first N so only older ones are deleted. The {0} slot receives the status condition
     * from sqlFormat, the first ? takes the job name and the second ? takes the number kept.
     */
    public final String SQL_DEL_JOB_EXECUTION = "DELETE FROM batch_job_execution WHERE job_execution_id IN ( " +
            "SELECT je.job_execution_id FROM batch_job_execution je\n" +
            "  LEFT JOIN batch_job_instance ji ON ji.job_instance_id = je.job_instance_id " +
            "WHERE job_name = ? {0} ORDER BY je.job_instance_id DESC OFFSET ? );";

    public final String SQL_DEL_JOB_EXECUTION_CONTEXT = "DELETE FROM batch_job_execution_context WHERE job_execution_id IN ( " +
            "SELECT je.job_execution_id FROM batch_job_execution je\n" +
            "  LEFT JOIN batch_job_instance ji ON ji.job_instance_id = je.job_instance_id " +
            "WHERE job_name = ? {0} ORDER BY je.job_instance_id DESC OFFSET ?);";

    public final String SQL_DEL_JOB_EXECUTION_PARAMS = "DELETE FROM batch_job_execution_params WHERE job_execution_id IN ( " +
            "SELECT je.job_execution_id FROM batch_job_execution je\n" +
            "  LEFT JOIN batch_job_instance ji ON ji.job_instance_id = je.job_instance_id " +
            "WHERE job_name = ? {0} ORDER BY je.job_instance_id DESC OFFSET ?);";

    public final String SQL_DEL_STEP_EXECUTION = "DELETE FROM batch_step_execution WHERE job_execution_id IN ( " +
            "SELECT je.job_execution_id FROM batch_job_execution je\n" +
            "  LEFT JOIN batch_job_instance ji ON ji.job_instance_id = je.job_instance_id " +
            "WHERE job_name = ? {0} ORDER BY je.job_instance_id DESC OFFSET ?);";

    /**
     * Finds context rows through batch_step_execution, so it must run before
     * SQL_DEL_STEP_EXECUTION removes the step rows it selects from.
     */
    public final String SQL_DEL_STEP_EXECUTION_CONTEXT = "DELETE FROM batch_step_execution_context WHERE step_execution_id IN ( " +
            "SELECT step_execution_id FROM batch_step_execution\n" +
            "  WHERE job_execution_id IN (" +
            "SELECT je.job_execution_id FROM batch_job_execution je LEFT JOIN batch_job_instance ji \n" +
            "  ON ji.job_instance_id = je.job_instance_id WHERE job_name = ? {0} ORDER BY je.job_instance_id DESC OFFSET ?)); ";

    public void clearBatch() {

        List<String> jobNames = jobExplorer.getJobNames();
        for (String jobName : jobNames) {
            // Completed executions keep the 100 most recent. For example, a job with 150 completed
            // executions gets OFFSET 100, so the 50 oldest are removed. Executions in any other
            // status keep the newest 1000.
            delJobByName(jobName, true, 100);
            delJobByName(jobName, false, 1000);
        }
    }

    /**
     * 删除 job + jobExecution + jobInstance
     *
     * @param jobName    jobName
     * @param isComplete 完成状态
     * @param skipNum    保留
     * @return boolean
     */
    private boolean delJobByName(String jobName, boolean isComplete, int skipNum) {
        // Every subquery selects from batch_job_execution, so the child tables must be cleared
        // while the execution rows still exist, and the executions themselves go only after that.
        // The result is true only if each statement deleted at least one row.
        boolean result = true;
        result &= delStep(jobName, isComplete, skipNum);

        result &= delJobExecutionParams(jobName, isComplete, skipNum);
        result &= delJobExecutionContext(jobName, isComplete, skipNum);

        result &= delJobExecution(jobName, isComplete, skipNum);
        result &= delJobInstance(jobName);
        return result;
    }

    private boolean delStep(String jobName, boolean isComplete, int skipJobNum) {
        boolean result = true;
        result &= delStepExecutionContext(jobName, isComplete, skipJobNum);
        result &= delStepExecution(jobName, isComplete, skipJobNum);
        return result;
    }

    private boolean delJobInstance(String jobName) {
        int update = jdbcTemplate.update(SQL_DEL_JOB_INSTANCE, new Object[]{jobName});
        return sqlResult(update);
    }

    private boolean delJobExecution(String jobName, boolean isComplete, int skipJobNum) {
        int update = jdbcTemplate.update(sqlFormat(SQL_DEL_JOB_EXECUTION, isComplete), new Object[]{jobName, skipJobNum});
        return sqlResult(update);

    }

    private boolean delJobExecutionContext(String jobName, boolean isComplete, int skipJobNum) {
        int update = jdbcTemplate.update(sqlFormat(SQL_DEL_JOB_EXECUTION_CONTEXT, isComplete), new Object[]{jobName, skipJobNum});
        return sqlResult(update);
    }

    private boolean delJobExecutionParams(String jobName, boolean isComplete, int skipJobNum) {
        int update = jdbcTemplate.update(sqlFormat(SQL_DEL_JOB_EXECUTION_PARAMS, isComplete), new Object[]{jobName, skipJobNum});
        return sqlResult(update);
    }

    private boolean delStepExecution(String jobName, boolean isComplete, int skipJobNum) {
        int update = jdbcTemplate.update(sqlFormat(SQL_DEL_STEP_EXECUTION, isComplete), new Object[]{jobName, skipJobNum});
        return sqlResult(update);
    }

    private boolean delStepExecutionContext(String jobName, boolean isComplete, int skipJobNum) {
        int update = jdbcTemplate.update(sqlFormat(SQL_DEL_STEP_EXECUTION_CONTEXT, isComplete), new Object[]{jobName, skipJobNum});
        return sqlResult(update);
    }

    /**
     * Maps an update count to success: any positive count gives true, and zero rows deleted gives
     * false.
     */
    private boolean sqlResult(int result){
        if(result > 0){
            return true;
        }
        return false;
    }

    /**
     * Fills {0} with a condition on execution status. It matches exactly 'COMPLETED' when
     * isComplete is true and any other status otherwise, so the two passes in clearBatch touch
     * separate sets of executions.
     */
    private String sqlFormat(String sql, boolean isComplete) {
        if (isComplete) {
            return MessageFormat.format(sql, " and je.status='COMPLETED'");
        } else {
            return MessageFormat.format(sql, " and je.status!='COMPLETED'");
        }
    }

}
