/*
 * Prunes Spring Batch metadata so each job name keeps only its newest executions: the 100 most
 * recent with status COMPLETED and the 1000 most recent with any other status. clearBatch runs
 * delJobByName once per status filter for every job name the JobExplorer reports. Each delete
 * template has a {0} slot that sqlFormat fills with the status condition, and an OFFSET parameter
 * that skips the newest rows. Child rows (step contexts, step executions, params, job contexts)
 * are deleted before batch_job_execution, because their subqueries locate rows through
 * batch_job_execution. Job instances are removed last, and only once no execution refers to them.
 */
package com.ralsatra.keliu.Service;

import java.text.MessageFormat;
import java.util.Set;

import org.springframework.batch.core.explore.JobExplorer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Holds no state of its own; every call works directly on the batch tables through JdbcTemplate.
 */
@Service
public class BatchJobService {

    @Autowired
    private JobExplorer jobExplorer;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 删除job实例
     */
    public final String SQL_DEL_JOB_INSTANCE = "DELETE FROM batch_job_instance where job_instance_id not in(select job_instance_id from batch_job_execution) and job_name= ?;";

    /**
     * 删除job详情
     */
    public final String SQL_DEL_JOB_EXECUTION = "DELETE FROM batch_job_execution WHERE job_execution_id IN ( SELECT je.job_execution_id FROM batch_job_execution je\n" +
            "  LEFT JOIN batch_job_instance ji ON ji.job_instance_id = je.job_instance_id WHERE job_name = ? {0} ORDER BY je.job_instance_id DESC OFFSET ? );";

    /**
     * 删除job执行上下文
     */
    public final String SQL_DEL_JOB_EXECUTION_CONTEXT = "DELETE FROM batch_job_execution_context WHERE job_execution_id IN ( SELECT je.job_execution_id FROM batch_job_execution je\n" +
            "  LEFT JOIN batch_job_instance ji ON ji.job_instance_id = je.job_instance_id WHERE job_name = ? {0} ORDER BY je.job_instance_id DESC OFFSET ?);";

    /**
     * 删除job执行参数
     */
    public final String SQL_DEL_JOB_EXECUTION_PARAMS = "DELETE FROM batch_job_execution_params WHERE job_execution_id IN ( SELECT je.job_execution_id FROM batch_job_execution je\n" +
            "  LEFT JOIN batch_job_instance ji ON ji.job_instance_id = je.job_instance_id WHERE job_name = ? {0} ORDER BY je.job_instance_id DESC OFFSET ?);";

    /**
     * 删除step详情
     */
    public final String SQL_DEL_STEP_EXECUTION = "DELETE FROM batch_step_execution WHERE job_execution_id IN ( SELECT je.job_execution_id FROM batch_job_execution je\n" +
            "  LEFT JOIN batch_job_instance ji ON ji.job_instance_id = je.job_instance_id WHERE job_name = ? {0} ORDER BY je.job_instance_id DESC OFFSET ?);";

    /**
     * 删除step执行上下文
     */
    public final String SQL_DEL_STEP_EXECUTION_CONTEXT = "DELETE FROM batch_step_execution_context WHERE step_execution_id IN ( SELECT step_execution_id FROM batch_step_execution\n" +
            "  WHERE job_execution_id IN (SELECT je.job_execution_id FROM batch_job_execution je LEFT JOIN batch_job_instance ji \n" +
            "  ON ji.job_instance_id = je.job_instance_id WHERE job_name = ? {0} ORDER BY je.job_instance_id DESC OFFSET ?)); ";

    /**
     * 清除数据库中的batch数据
     * 保留当前状态为COMPLETED的 最近 100条job数据。 状态不为COMPLETED的 最近1000条job数据。
     */
    public void clearBatch() {
        // Job names come from the batch repository, so only jobs that have at least one recorded
        // instance are pruned.
        Set<String> jobNames = jobExplorer.getJobNames();
        for (String jobName : jobNames) {
            // 删除COMPLETED状态的job
            delJobByName(jobName, true, 100);
            // 删除非COMPLETED状态的job
            delJobByName(jobName, false, 1000);
        }
    }

    /**
     * 删除 指定job及其 step、param、params、实例
     *
     * @param jobName       job名称
     * @param isComplete    job状态 COMPLETED or not COMPLETED
     * @param skipJobNum    排除job数量
     */
    private boolean delJobByName(String jobName, boolean isComplete, int skipJobNum) {
        // The results are combined with the non-short-circuit &=, so all five deletes run even
        // after an earlier one returns false.
        boolean result = true;
        // Step rows go first: their subqueries select job_execution_id from batch_job_execution,
        // and they would match nothing once those executions are gone.
        result &= delStep( jobName, isComplete, skipJobNum);
        result &= delJobExecutionParams( jobName, isComplete, skipJobNum);
        result &= delJobExecutionContext( jobName, isComplete, skipJobNum);
        result &= delJobExecution( jobName, isComplete, skipJobNum);
        // This takes no status or offset and deletes every instance of the job with no remaining
        // execution, so the first of the two calls per job can already remove instances that the
        // second call leaves orphaned.
        result &= delJobInstance(jobName);
        return result;
    }

    // 删除job实例
    private boolean delJobInstance(String jobName) {
        return sqlResult(jdbcTemplate.update(SQL_DEL_JOB_INSTANCE, jobName));
    }

    // 删除指定job
    private boolean delJobExecution(String jobName, boolean isComplete, int skipJobNum) {
        // OFFSET skips the newest executions, ordered by job_instance_id descending. For example,
        // with 150 COMPLETED executions and skipJobNum 100, the 50 with the lowest instance ids
        // are deleted.
        return sqlResult(jdbcTemplate.update(sqlFormat(SQL_DEL_JOB_EXECUTION, isComplete), jobName, skipJobNum));
    }

    // 删除job执行上下文
    private boolean delJobExecutionContext(String jobName, boolean isComplete, int skipJobNum) {
        return sqlResult(jdbcTemplate.update(sqlFormat(SQL_DEL_JOB_EXECUTION_CONTEXT, isComplete), jobName, skipJobNum));
    }

    // 删除job执行参数
    private boolean delJobExecutionParams(String jobName, boolean isComplete, int skipJobNum) {
        return sqlResult(jdbcTemplate.update(sqlFormat(SQL_DEL_JOB_EXECUTION_PARAMS, isComplete), jobName, skipJobNum));
    }

    // 删除step
    private boolean delStep(String jobName,  boolean isComplete, int skipJobNum) {
        // Step contexts are deleted before step executions, because the context query finds its
        // step_execution_id values in batch_step_execution.
        boolean result = true;
        result &= delStepExecutionContext(jobName, isComplete, skipJobNum);
        result &= delStepExecution(jobName, isComplete, skipJobNum);
        return result;
    }

    // 删除step执行上下文
    private boolean delStepExecutionContext(String jobName, boolean isComplete, int skipJobNum) {
        return sqlResult(jdbcTemplate.update(sqlFormat(SQL_DEL_STEP_EXECUTION_CONTEXT, isComplete), jobName, skipJobNum));
    }

    // 删除step执行
    private boolean delStepExecution(String jobName, boolean isComplete, int skipJobNum) {
        return sqlResult(jdbcTemplate.update(sqlFormat(SQL_DEL_STEP_EXECUTION, isComplete), jobName, skipJobNum));
    }

    /**
     * Returns true only when at least one row was affected, so a delete that finds nothing to
     * remove also yields false.
     */
    private boolean sqlResult(int result){
        if (result > 0){
            return true;
        } else {
            return false;
        }
    }

    /**
     * The status condition is passed as a MessageFormat argument, so its quotes reach the SQL
     * unchanged. A literal single quote or brace written into a template itself would be
     * interpreted by MessageFormat as a pattern character.
     */
    private String sqlFormat(String sql, boolean isComplete){
        if (isComplete){
            return MessageFormat.format(sql, " and je.status='COMPLETED'");
        } else {
            return MessageFormat.format(sql, " and je.status!='COMPLETED'");
        }
    }

}
