/*
 * Logs the name of each job it listens to when the job starts, and relaunches that same job once
 * it finishes. The job bean is found by job name in the application context, which Spring hands
 * over through setApplicationContext, and it is run by a launcher built here on the autowired
 * JobRepository. The relaunch happens for any exit code; an exit code other than COMPLETED only
 * adds an error log with the exit description first.
 */
package com.ralsatra.keliu.batch.listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobExecutionListener;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.task.SimpleAsyncTaskExecutor;
import org.springframework.stereotype.Component;

/**
 * @Descrpition: 任务重启监听器
 */
@Component("jobRestartListener")
public class JobRestartListener implements JobExecutionListener, ApplicationContextAware {
	
	private Logger logger = LoggerFactory.getLogger(JobRestartListener.class);
	private ApplicationContext  applicationContext;
	
	@Autowired
	private JobRepository jobRepository;
	
	@Override
	public void beforeJob(JobExecution jobExecution) {
		 logger.info(">>>>>>>>>>开始执行{}", jobExecution.getJobInstance().getJobName());
	}

	@Override
	public void afterJob(JobExecution jobExecution) {
		// This compares exit-code strings, so a job that ends with COMPLETED skips the error log
		// but still reaches the relaunch below.
		if(!jobExecution.getExitStatus().getExitCode().equals(ExitStatus.COMPLETED.getExitCode())){
			logger.error("{}任务结束，开始尝试进行重启，结束原因为{}", jobExecution.getJobInstance().getJobName(),jobExecution.getExitStatus().getExitDescription());
		}
		ThreadGroup parent = null;
		for(parent = Thread.currentThread().getThreadGroup(); parent.getParent() != null; parent = parent.getParent());
		// This cast needs a bean whose name equals the job name and which is a Job. Otherwise
		// getBean or the cast throws here, outside the try block, and the exception leaves
		// afterJob.
		Job job = (Job) applicationContext.getBean(jobExecution.getJobInstance().getJobName());
		try{
		       SimpleJobLauncher sjl = new SimpleJobLauncher();
		       sjl.setJobRepository(jobRepository);
		       // With the async executor, run hands the job to a new thread and returns at once.
		       // This afterJob call therefore ends without waiting for the relaunched job, which
		       // calls afterJob again when it finishes.
		       sjl.setTaskExecutor(new SimpleAsyncTaskExecutor());
		       sjl.afterPropertiesSet();
		       // A new millisecond value gives each launch parameters that no earlier run has
		       // used, so the repository makes a new job instance instead of rejecting a rerun of
		       // a completed one.
		       JobParametersBuilder jpb = new JobParametersBuilder();
		       //这里的时间主要是为了区分
		       jpb.addLong("date", System.currentTimeMillis());
		       //开始执行
		       sjl.run(job,jpb.toJobParameters());
		}catch(Exception e){
		     // A failed launch is only logged, so the job that just ended keeps its own outcome.
		     logger.error("任务"+jobExecution.getJobInstance().getJobName()+"重启失败",e);
		}
	}

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
}
