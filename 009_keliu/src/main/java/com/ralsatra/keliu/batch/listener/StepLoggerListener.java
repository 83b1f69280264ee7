/*
 * Every step callback is empty. Attaching it to a step leaves both the step's run and its exit
 * status as they are.
 */
package com.ralsatra.keliu.batch.listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;

/**
 * @Descrpition: 任务状态监听类
 */
public class StepLoggerListener implements StepExecutionListener {
    private final Logger logger = LoggerFactory.getLogger(StepLoggerListener.class);

    @Override
    public void beforeStep(StepExecution stepExecution) {

    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        // null tells Spring Batch to keep the exit status the step already has.
        return null;
    }
}
