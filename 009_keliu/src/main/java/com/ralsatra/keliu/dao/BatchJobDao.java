/*
 * Reads batch job execution and step execution rows through JdbcTemplate, returning each row as a
 * column-name map. Listing queries return 20 rows per page, highest execution id first, at offset
 * 20 * (page - 1). Each listing query has a count query with the same filter, so callers can
 * report totals. Exit-code filters are built per call with one '?' per code, and the argument and
 * SQL-type arrays must line up with those placeholders position by position.
 */
package com.ralsatra.keliu.dao;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BatchJobDao {


    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * SELECT * over the join returns the columns of both tables. The WHERE on bji.job_name drops
     * executions that have no instance row, despite the LEFT JOIN.
     */
    private static final String SELECT_JOB_EXECUTION_BY_NAME = "SELECT *  " +
            "FROM batch_job_execution AS bje LEFT JOIN batch_job_instance bji ON bje.job_instance_id=bji.job_instance_id " +
            "WHERE bji.job_name=? ORDER BY job_execution_id DESC LIMIT 20 OFFSET ?";
    private static final String SELECT_JOB_STEP_EXECUTION_BY_JOB_EXECUTION_ID = "SELECT * FROM batch_step_execution WHERE job_execution_id = ? ORDER BY step_execution_id DESC";
    private static final String SELECT_ALL_JOB_EXECUTION = "SELECT * FROM batch_job_execution AS bje LEFT JOIN " +
            "batch_job_instance bji ON bje.job_instance_id=bji.job_instance_id ORDER BY job_execution_id DESC LIMIT 20 OFFSET ?";
    /**
     * Counts through an instance-id subquery instead of the join, but covers the same executions
     * as SELECT_JOB_EXECUTION_BY_NAME.
     */
    private static final String COUNT_JOB_EXECUTION_BY_NAME = "SELECT count(1) FROM batch_job_execution WHERE job_instance_id IN (SELECT job_instance_id FROM batch_job_instance WHERE job_name=?)";
    private static final String COUNT_ALL_JOB_EXECUTION = "SELECT count(1) FROM batch_job_execution";

    public List<Map<String, Object>> getJobExecutionByName(String jobName,Integer page) {
        // Page 2 binds the job name and offset 20 as VARCHAR and INTEGER.
        return jdbcTemplate.queryForList(SELECT_JOB_EXECUTION_BY_NAME, new Object[]{jobName, 20 * (page - 1)}, new int[]{Types.VARCHAR, Types.INTEGER});
    }


    public List<Map<String, Object>> getStepExecutionByJobExecutionId(Long jobId) {
        return jdbcTemplate.queryForList(SELECT_JOB_STEP_EXECUTION_BY_JOB_EXECUTION_ID, new Object[]{jobId}, new int[]{Types.BIGINT});
    }

    public Integer countJobExecutionByName(String name) {
        return jdbcTemplate.queryForObject(COUNT_JOB_EXECUTION_BY_NAME, new Object[]{name},
                Integer.class);
    }

    public List<Map<String, Object>> getAllJobExecution(Integer page) {
        return jdbcTemplate.queryForList(SELECT_ALL_JOB_EXECUTION, new Object[]{20 * (page - 1)}, new int[]{Types.INTEGER});
    }

    public Integer countJobExecution() {
        return jdbcTemplate.queryForObject(COUNT_ALL_JOB_EXECUTION,
                Integer.class);
    }

    /**
     * all=true ignores jobName. all=false adds a job_name condition. Placeholders run codes, then
     * jobName, then offset. Example: codes [X, Y], all=false, page 2 builds "IN (?,?) AND
     * bji.job_name=? ... OFFSET ?" with args [X, Y, name, 20]. JobController calls this only with
     * a non-empty list.
     */
    public List<Map<String, Object>> getAllJobExecutionFilter(Integer page, ArrayList<String> codes,boolean all,String jobName) {
        String SQL ;
        int[] argsTypes;
        Object[] args ;
        if (all){
            ArrayList<String> objects = new ArrayList<String>(codes.size());
            argsTypes = new int[codes.size()+1];
            args = new Object[codes.size()+1];
            for (int i = 0; i < codes.size() ; i++){
                objects.add("?");
                argsTypes[i]=Types.VARCHAR;
                args[i] = codes.get(i);
            }
            // The offset takes the last slot because OFFSET ? is the last placeholder in the SQL.
            args[codes.size()] = 20 * (page - 1);
            argsTypes[codes.size()]=Types.INTEGER;
            String s = String.join(",", objects);
            SQL = "SELECT * FROM batch_job_execution AS bje LEFT JOIN batch_job_instance bji ON bje.job_instance_id=bji.job_instance_id " +
                    "where exit_code in ("+s+") ORDER BY job_execution_id DESC LIMIT 20 OFFSET ?";
        }else {
            ArrayList<String> objects = new ArrayList<String>(codes.size());
            argsTypes = new int[codes.size()+2];
            args = new Object[codes.size()+2];

            for (int i = 0; i < codes.size() ; i++){
                objects.add("?");
                argsTypes[i]=Types.VARCHAR;
                args[i] = codes.get(i);
            }

            // jobName comes after the codes because job_name=? follows the IN list in this SQL.
            args[codes.size()] = jobName;
            args[codes.size()+1] = 20 * (page - 1);

            argsTypes[codes.size()]=Types.VARCHAR;
            argsTypes[codes.size()+1]=Types.INTEGER;

            String s = String.join(",", objects);
            SQL = "SELECT *  FROM batch_job_execution AS bje LEFT JOIN batch_job_instance bji ON bje.job_instance_id=bji.job_instance_id " +
                    "WHERE exit_code IN ("+s+") AND bji.job_name=? ORDER BY job_execution_id DESC LIMIT 20 OFFSET ?";

        }

        return jdbcTemplate.queryForList(SQL,args,argsTypes);
    }

    /**
     * Counts the rows that getAllJobExecutionFilter pages through, with the same all and jobName
     * meaning but no offset.
     */
    public Integer countJobExecutionFilter(ArrayList<String> codes, boolean all, String jobName) {
        String SQL;
        int[] argsTypes;
        Object[] args;
        if (all){
            ArrayList<String> objects = new ArrayList<String>(codes.size());
            argsTypes = new int[codes.size()];
            args = new Object[codes.size()];
            for (int i = 0; i < codes.size() ; i++){
                objects.add("?");
                argsTypes[i]=Types.VARCHAR;
                args[i] = codes.get(i);
            }
            String s = String.join(",", objects);
            SQL = "SELECT count(1) FROM batch_job_execution AS bje LEFT JOIN batch_job_instance bji ON bje.job_instance_id=bji.job_instance_id " +
                    "where exit_code in ("+s+")";
        }else {
            ArrayList<String> objects = new ArrayList<String>(codes.size());
            argsTypes = new int[codes.size()+1];
            args = new Object[codes.size()+1];
            // Here job_name=? comes before the IN list, so jobName takes args[0] and code i goes
            // to args[i+1]. Example: codes [X, Y] and name J give args [J, X, Y]. Every type is
            // VARCHAR, so the loop plus the last slot fills all positions correctly.
            args[0] = jobName;
            for (int i = 0; i < codes.size() ; i++){
                objects.add("?");
                argsTypes[i]=Types.VARCHAR;
                args[i+1] = codes.get(i);
            }
            argsTypes[codes.size()]= Types.VARCHAR;
            String s = String.join(",", objects);
            SQL = "SELECT count(1) FROM batch_job_execution WHERE job_instance_id IN (SELECT job_instance_id FROM " +
                    "batch_job_instance WHERE job_name=?) AND  exit_code IN ("+s+")";
        }

        return jdbcTemplate.queryForObject(SQL,args, argsTypes,
                Integer.class);
    }


}
