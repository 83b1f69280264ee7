/*
 * Serves read-only REST views of batch job history: job names from the Job beans in the context,
 * paged job executions, and the steps of one execution. Paged endpoints call a list query and its
 * count query with the same filter, and return both under list_data and total. Rows come from
 * BatchJobDao as column-name maps and are changed in place before they are returned. Timestamps
 * are cut to the first 19 characters of their toString with 'T' replaced by a space, so
 * "yyyy-MM-ddTHH:mm:ss.SSS" becomes "yyyy-MM-dd HH:mm:ss".
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.dao.BatchJobDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.batch.core.Job;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1")
public class JobController {


    /**
     * Spring injects every Job bean in the context here.
     */
    @Autowired
    private List<Job> jobs;

    @Autowired
    private BatchJobDao batchJobDao;


    @GetMapping("/jobs")
    public List<String> getJobNames() {
        // collect keeps encounter order, so the names follow the injected list even though the
        // stream is parallel.
        return jobs.parallelStream().map(Job::getName).collect(Collectors.toList());
    }


    /**
     * page is 1-based: the DAO turns it into offset 20 * (page - 1), so page 1 reads rows 0 to 19
     * and page 3 starts at row 40.
     */
    @GetMapping("/jobs/{jobName}")
    public Map<String, Object> getJobExecution(@PathVariable("jobName") String jobName,
                                               @RequestParam("page") Integer page,
                                               @RequestParam(value = "exit_code", required = false) ArrayList<String> exitCodeList) {
        List<Map<String, Object>> list;
        Integer count;
        // An absent or empty exit_code list uses the unfiltered queries. Otherwise the filter
        // queries run with all=false, so they also match on this job's name.
        if (exitCodeList == null || exitCodeList.size() == 0) {
            list = batchJobDao.getJobExecutionByName(jobName, page);
            count = batchJobDao.countJobExecutionByName(jobName);
        } else {
            list = batchJobDao.getAllJobExecutionFilter(page, exitCodeList, false, jobName);
            count = batchJobDao.countJobExecutionFilter(exitCodeList, false, jobName);
        }
        list.forEach((it) -> {
            // create_time and last_updated are formatted without a null check, and substring(0,
            // 19) needs at least 19 characters. start_time and end_time are checked for null
            // first.
            it.put("create_time", it.get("create_time").toString().substring(0, 19).replace("T", " "));
            it.put("last_updated", it.get("last_updated").toString().substring(0, 19).replace("T", " "));
            if (it.containsKey("start_time") && it.get("start_time") != null)
                it.put("start_time", it.get("start_time").toString().substring(0, 19).replace("T", " "));
            if (it.containsKey("end_time") && it.get("end_time") != null)
                it.put("end_time", it.get("end_time").toString().substring(0, 19).replace("T", " "));
        });

        Map<String, Object> map = new HashMap<>();
        map.put("list_data", list);
        map.put("total", count);
        return map;

    }

    @GetMapping("/allJobs")
    public Map<String, Object> getAllJobs(@RequestParam("page") Integer page,
                                          @RequestParam(value = "exit_code", required = false) ArrayList<String> exitCodeList) {

        List<Map<String, Object>> list;
        Integer count;
        // all=true with a null job name filters only by exit code, across every job.
        if (exitCodeList == null || exitCodeList.size() == 0) {
            list = batchJobDao.getAllJobExecution(page);
            count = batchJobDao.countJobExecution();
        } else {
            list = batchJobDao.getAllJobExecutionFilter(page, exitCodeList, true, null);
            count = batchJobDao.countJobExecutionFilter(exitCodeList, true, null);
        }
        list.forEach((it) -> {
            it.put("create_time", it.get("create_time").toString().substring(0, 19).replace("T", " "));
            it.put("last_updated", it.get("last_updated").toString().substring(0, 19).replace("T", " "));
            if (it.containsKey("start_time") && it.get("start_time") != null)
                it.put("start_time", it.get("start_time").toString().substring(0, 19).replace("T", " "));
            if (it.containsKey("end_time") && it.get("end_time") != null)
                it.put("end_time", it.get("end_time").toString().substring(0, 19).replace("T", " "));
        });
        Map<String, Object> map = new HashMap<>();
        map.put("list_data", list);
        map.put("total", count);
        return map;

    }


    @GetMapping("/steps/{jobExecutionId}")
    public List<Map<String, Object>> getStepExecution(@PathVariable("jobExecutionId") Long jobExecutionId) {
        // Rows arrive newest step first. The parent id and the filter, skip and rollback counters
        // are removed, and only the timestamps are reformatted.
        List<Map<String, Object>> list = batchJobDao.getStepExecutionByJobExecutionId(jobExecutionId);
        list.forEach((it) -> {
            it.remove("job_execution_id");
            it.remove("filter_count");
            it.remove("read_skip_count");
            it.remove("write_skip_count");
            it.remove("process_skip_count");
            it.remove("rollback_count");
            it.put("last_updated", it.get("last_updated").toString().substring(0, 19).replace("T", " "));
            if (it.containsKey("start_time") && it.get("start_time") != null)
                it.put("start_time", it.get("start_time").toString().substring(0, 19).replace("T", " "));
            if (it.containsKey("end_time") && it.get("end_time") != null)
                it.put("end_time", it.get("end_time").toString().substring(0, 19).replace("T", " "));
        });
        return list;

    }
}
