package com.ralsatra.keliu.batch.tasklet;

import java.util.Date;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Step scope lets countDate be injected from the job parameters of each step execution.
 */
@Component
@StepScope
public class CountDataFilePlayBackTasklet extends FaceDataFilePlayBackTasklet{

    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    /**
     *
     * 按计数日期回放计数数据
     *
     * @param contribution
     *            mutable state to be passed back to update the current step
     *            execution
     * @param chunkContext
     *            attributes shared between invocations but not between restarts
     * @return
     * @throws Exception
     */
    @Override
    public RepeatStatus execute(StepContribution contribution,
                                ChunkContext chunkContext) throws Exception {

        playBack(countDate,"countData","countData");

        // Spring Batch treats a null status as FINISHED, so this tasklet runs once per step.
        return null;
    }
}
