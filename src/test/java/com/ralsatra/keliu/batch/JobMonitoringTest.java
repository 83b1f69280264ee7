/*
 * Exercises the job-monitoring REST endpoints and the execution cleanup against the running
 * server. The first test runs the count flush handler so countDataRedis2DBJob has a fresh
 * execution. It then reads the job list, that job's execution page, the executions with exit code
 * UNKNOWN and the steps of the newest execution. The log test pushes three entries onto centerLog
 * and pages through them. The cleanup test creates 102 completed executions under a job name of
 * its own and expects 100 to remain.
 */
package com.ralsatra.keliu.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.jobhandler.BatchJobClearJob;
import com.ralsatra.keliu.jobhandler.CountDataRedis2DBHandler;
import com.ralsatra.keliu.runner.JobStartRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Job monitoring from the batch_* tables after the count flush ran from its schedule's entry, the
 * centerLog pages, and the nightly cleanup keeping the newest 100 completed executions of a job.
 */
class JobMonitoringTest extends ContextTest {

    @Resource
    private CountDataRedis2DBHandler countDataRedis2DBHandler;
    @Resource
    private BatchJobClearJob batchJobClearJob;
    @Resource
    private JobRepository jobRepository;
    @Resource
    private JdbcTemplate jdbcTemplate;
    @Resource
    private RedisTemplate redisTemplate;

    private final TestRestTemplate rest = new TestRestTemplate();
    /**
     * PORT comes from ContextTest; every call is plain HTTP to the running server.
     */
    private final String api = "http://localhost:" + PORT + "/api/v1";

    @Test
    void jobsAndTheirExecutions() throws Exception {
        countDataRedis2DBHandler.execute();

        List<String> jobs = Arrays.asList(rest.getForObject(api + "/jobs", String[].class));
        // Every name in JOB_NAMES plus the flush job must be listed.
        assertTrue(jobs.containsAll(Arrays.asList(JobStartRunner.JOB_NAMES)) && jobs.contains("countDataRedis2DBJob"));
        Map<String, Object> page = rest.getForObject(api + "/jobs/countDataRedis2DBJob?page=1&exit_code=", Map.class);
        // The first entry of list_data is taken as the execution just run.
        Map<String, Object> last = ((List<Map<String, Object>>) page.get("list_data")).get(0);
        assertEquals("COMPLETED", last.get("status"));
        assertTrue((Integer) page.get("total") >= 1);
        Map<String, Object> running = rest.getForObject(api + "/allJobs?page=1&exit_code=UNKNOWN", Map.class);
        // With exit code UNKNOWN, at least all but one of the names in JOB_NAMES must have an
        // execution.
        assertTrue((Integer) running.get("total") >= JobStartRunner.JOB_NAMES.length - 1);
        List<Map<String, Object>> steps = rest.getForObject(api + "/steps/" + last.get("job_execution_id"), List.class);
        // The flush execution has 12 step executions.
        assertEquals(12, steps.size());
    }

    @Test
    void logPages() {
        redisTemplate.opsForList().rightPushAll("centerLog", "B2 log 1", "B2 log 2", "B2 log 3");
        Map<String, Object> first = rest.getForObject(api + "/logs?page=1&pageSize=2", Map.class);
        List<?> second = (List<?>) rest.getForObject(api + "/logs?page=2&pageSize=2", Map.class).get("data");
        // Page 1 of size 2 holds the two entries pushed last, in push order, and the last entry of
        // page 2 is the first one pushed. Pages therefore count back from the tail of the list,
        // while each page keeps list order.
        assertEquals(Arrays.asList("B2 log 2", "B2 log 3"), first.get("data"));
        assertEquals("B2 log 1", second.get(second.size() - 1));
        for (String entry : Arrays.asList("B2 log 1", "B2 log 2", "B2 log 3")) {
            // A count of 1 removes one occurrence of each entry, so only what this test pushed
            // goes.
            redisTemplate.opsForList().remove("centerLog", 1, entry);
        }
    }

    @Test
    void cleanupKeepsTheNewestCompletedExecutions() throws Exception {
        for (int i = 0; i < 102; i++) {
            // Each execution gets a random run parameter, which makes it a new job instance of
            // B2clearJob.
            JobExecution execution = jobRepository.createJobExecution("B2clearJob", new JobParametersBuilder().addString("run", UUID.randomUUID().toString()).toJobParameters());
            execution.setStatus(BatchStatus.COMPLETED);
            jobRepository.update(execution);
        }
        batchJobClearJob.execute();
        // Of the 102 executions created, exactly two are removed.
        assertEquals(100, jdbcTemplate.queryForObject("SELECT count(*) FROM batch_job_execution je JOIN batch_job_instance ji "
                + "ON ji.job_instance_id = je.job_instance_id WHERE ji.job_name = 'B2clearJob'", Integer.class));
    }
}
