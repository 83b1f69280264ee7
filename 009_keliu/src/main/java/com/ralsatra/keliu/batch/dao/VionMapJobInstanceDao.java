/*
 * Extends the in-memory job instance store so that one instance can be removed.
 */
package com.ralsatra.keliu.batch.dao;

import java.util.Map;

import org.springframework.batch.core.JobInstance;
import org.springframework.batch.core.repository.dao.MapJobInstanceDao;
import org.springframework.beans.DirectFieldAccessor;

/**
 * Spring Batch's in-memory job instance DAO that can also drop one instance.
 */
public class VionMapJobInstanceDao extends MapJobInstanceDao {

    @SuppressWarnings("unchecked")
    public void clear(JobInstance jobInstance) {
        Map<String, JobInstance> jobInstances = (Map<String, JobInstance>) new DirectFieldAccessor(this).getPropertyValue("jobInstances");
        // The map's keys are not instance ids, so every value is scanned, and each entry whose
        // instance id equals the given one is removed.
        jobInstances.values().removeIf(instance -> instance.getId().equals(jobInstance.getId()));
    }
}
