/*
 * Extends the in-memory execution context store so that the saved context of a single step or job
 * execution can be deleted. It reaches into the superclass's private map by reflection and drops
 * the matching keys.
 */
package com.ralsatra.keliu.batch.dao;

import java.util.Map;

import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.repository.dao.MapExecutionContextDao;
import org.springframework.beans.DirectFieldAccessor;

/**
 * Spring Batch's in-memory execution context DAO that can also drop the context of one job or step
 * execution.
 */
public class VionMapExecutionContextDao extends MapExecutionContextDao {

    public void clear(StepExecution stepExecution) {
        remove("STEP", stepExecution.getId());
    }

    public void clear(JobExecution jobExecution) {
        remove("JOB", jobExecution.getId());
    }

    private void remove(String type, Long id) {
        // "contexts" is a private field of MapExecutionContextDao, so it is read through
        // DirectFieldAccessor rather than an accessor method.
        Map<?, ?> contexts = (Map<?, ?>) new DirectFieldAccessor(this).getPropertyValue("contexts");
        contexts.keySet().removeIf(key -> {
            DirectFieldAccessor keyAccessor = new DirectFieldAccessor(key);
            // Each key is inspected the same way, through its own "type" and "id" fields. The type
            // is compared by its string form, so the literal "STEP" or "JOB" matches whatever that
            // field holds.
            return type.equals(String.valueOf(keyAccessor.getPropertyValue("type"))) && id.equals(keyAccessor.getPropertyValue("id"));
        });
    }
}
