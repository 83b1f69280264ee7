/*
 * After each step ends, it walks that step's execution context and removes its keys one by one, so
 * values stored by the step do not stay attached once it ends. Nothing is done before the step.
 */
package com.ralsatra.keliu.batch.listener;

import java.util.Map;
import java.util.Set;

import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;

/**
 * @Descrpition: 清除每一步执行任务的上下文变量
 */
public class ExecutionContextClearListener implements StepExecutionListener {
    @Override
    public void beforeStep(StepExecution stepExecution) {

    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        Set<Map.Entry<String, Object>> entries = stepExecution.getExecutionContext().entrySet();
        for(Map.Entry<String, Object> entry : entries){
            stepExecution.getExecutionContext().remove(entry.getKey());
        }
        // Returning null leaves the step's exit status as the step set it.
        return null;
    }
}
