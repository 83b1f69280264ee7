package com.ralsatra.keliu.batch.dao;

import java.util.Map;

import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.repository.dao.MapJobExecutionDao;
import org.springframework.beans.DirectFieldAccessor;

/**
 * Spring Batch's in-memory job execution DAO that can also drop one execution.
 */
public class VionMapJobExecutionDao extends MapJobExecutionDao {

    @SuppressWarnings("unchecked")
    public void clear(JobExecution jobExecution) {
        ((Map<Long, JobExecution>) new DirectFieldAccessor(this).getPropertyValue("executionsById")).remove(jobExecution.getId());
    }
}
