/*
 * Extends the in-memory map job repository factory so that it keeps references to the four DAOs it
 * creates and exposes them through getters. It also adds clear() to purge finished executions. The
 * create methods run when the parent factory builds its repository; each stores its new DAO in a
 * field and returns it, so the getters and clear() see null until then. clear() walks job names,
 * then instances, then executions. It removes the step contexts, step executions, job context and
 * job execution of every non-running execution, then drops an instance once no executions remain.
 */
package com.ralsatra.keliu.batch.dao;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobInstance;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.launch.NoSuchJobException;
import org.springframework.batch.core.repository.dao.ExecutionContextDao;
import org.springframework.batch.core.repository.dao.JobExecutionDao;
import org.springframework.batch.core.repository.dao.JobInstanceDao;
import org.springframework.batch.core.repository.dao.StepExecutionDao;
import org.springframework.batch.core.repository.support.MapJobRepositoryFactoryBean;
import org.springframework.batch.support.transaction.ResourcelessTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

public class VionMapJobRepositoryFactoryBean extends MapJobRepositoryFactoryBean {
    private final Logger logger = LoggerFactory.getLogger(VionMapJobRepositoryFactoryBean.class);
    private VionMapJobExecutionDao jobExecutionDao;
    private VionMapJobInstanceDao jobInstanceDao;
    private VionMapStepExecutionDao stepExecutionDao;
    private VionMapExecutionContextDao executionContextDao;

    /**
     * Defaults to ResourcelessTransactionManager, a no-op transaction manager fitting an in-memory
     * store.
     */
    public VionMapJobRepositoryFactoryBean() {
        this(new ResourcelessTransactionManager());
    }

    public VionMapJobRepositoryFactoryBean(PlatformTransactionManager transactionManager) {
        setTransactionManager(transactionManager);
    }

    @Override
    public JobExecutionDao getJobExecutionDao() {
        return jobExecutionDao;
    }
    @Override
    public JobInstanceDao getJobInstanceDao() {
        return jobInstanceDao;
    }
    @Override
    public StepExecutionDao getStepExecutionDao() {
        return stepExecutionDao;
    }
    @Override
    public ExecutionContextDao getExecutionContextDao() {
        return executionContextDao;
    }

    /**
     * 清理任务实例
     */
    public void clear(){
        // Copying into a HashSet means each job name is processed once even if the DAO returns it
        // more than once.
        List<String> jobNameList = this.jobInstanceDao.getJobNames();
        Set<String> jobNames = new HashSet<>(jobNameList);
        jobNames.forEach(jobName -> {
            logger.info("开始清除任务:{}", jobName);
            try {
                // The count is read first and then used as the page size from offset 0, so one
                // call returns every instance; a count of 4 gives getJobInstances(jobName, 0, 4).
                int jobInstanceCount = this.jobInstanceDao.getJobInstanceCount(jobName);
                List<JobInstance> jobInstances = this.jobInstanceDao.getJobInstances(jobName, 0, jobInstanceCount);
                jobInstances.forEach(jobInstance -> {
                    List<JobExecution> jobExecutions = this.jobExecutionDao.findJobExecutions(jobInstance);
                    jobExecutions.forEach(jobExecution -> {
                        // Running executions are left untouched, so their instance still has
                        // executions and survives the check below.
                        if(!jobExecution.isRunning()){
                            Collection<StepExecution> stepExecutions = jobExecution.getStepExecutions();
                            stepExecutions.forEach(stepExecution -> {
                                // Each execution context is cleared before the execution that owns
                                // it is removed.
                                this.executionContextDao.clear(stepExecution);
                                this.stepExecutionDao.clear(stepExecution);
                            });
                            this.executionContextDao.clear(jobExecution);
                            this.jobExecutionDao.clear(jobExecution);
                        }
                    });
                    // The list is queried again because the earlier list still holds the
                    // executions just removed.
                    jobExecutions = this.jobExecutionDao.findJobExecutions(jobInstance);
                    if(jobExecutions == null || jobExecutions.size() <= 0){
                        logger.info("清除任务实例:{}",jobInstance.getId());
                        this.jobInstanceDao.clear(jobInstance);
                    }
                });
            } catch (NoSuchJobException e) {
                // A NoSuchJobException for one name is printed, and the loop moves on to the next
                // name.
                e.printStackTrace();
            }
        });
    }

    @Override
    protected JobExecutionDao createJobExecutionDao() throws Exception {
        // Keeps the created DAO in a field so the getters and clear() use the same instance the
        // repository uses.
        jobExecutionDao = new VionMapJobExecutionDao();
        return jobExecutionDao;
    }
    @Override
    protected JobInstanceDao createJobInstanceDao() throws Exception {
        jobInstanceDao = new VionMapJobInstanceDao();
        return jobInstanceDao;
    }

    @Override
    protected StepExecutionDao createStepExecutionDao() throws Exception {
        stepExecutionDao = new VionMapStepExecutionDao();
        return stepExecutionDao;
    }

    @Override
    protected ExecutionContextDao createExecutionContextDao() throws Exception {
        executionContextDao = new VionMapExecutionContextDao();
        return executionContextDao;
    }
}
