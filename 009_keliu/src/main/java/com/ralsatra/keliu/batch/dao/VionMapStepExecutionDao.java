/*
 * Extends the in-memory step execution store so that one step execution can be removed from both
 * of its private indexes.
 */
package com.ralsatra.keliu.batch.dao;

import java.util.Map;

import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.repository.dao.MapStepExecutionDao;
import org.springframework.beans.DirectFieldAccessor;

/**
 * Spring Batch's in-memory step execution DAO that can also drop one step execution.
 */
public class VionMapStepExecutionDao extends MapStepExecutionDao {

    @SuppressWarnings("unchecked")
    public void clear(StepExecution stepExecution) {
        DirectFieldAccessor accessor = new DirectFieldAccessor(this);
        ((Map<Long, StepExecution>) accessor.getPropertyValue("executionsByStepExecutionId")).remove(stepExecution.getId());
        // The second index groups steps under their job execution id. It must be updated together
        // with the first, or lookups by job would still return the removed step.
        Map<Long, Map<Long, StepExecution>> byJob = (Map<Long, Map<Long, StepExecution>>) accessor.getPropertyValue("executionsByJobExecutionId");
        Map<Long, StepExecution> steps = byJob.get(stepExecution.getJobExecutionId());
        // There is no group when the job execution has no stored steps; the first map's remove
        // already ignored a missing id.
        if (steps != null) {
            steps.remove(stepExecution.getId());
            // Dropping the group once its last step is gone leaves no empty per-job maps behind.
            if (steps.isEmpty()) {
                byJob.remove(stepExecution.getJobExecutionId());
            }
        }
    }
}
