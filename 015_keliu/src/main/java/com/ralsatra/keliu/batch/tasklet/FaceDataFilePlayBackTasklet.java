/*
 * Step-scoped tasklet that hands the job's countDate to the inherited playBack, with "faceData" as
 * both name arguments, and does no other work.
 */
package com.ralsatra.keliu.batch.tasklet;

import java.util.Date;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@StepScope
public class FaceDataFilePlayBackTasklet extends FilePlayBackTasklet {
    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    @Override
    public RepeatStatus execute(StepContribution stepContribution, ChunkContext chunkContext) throws Exception {
        playBack(countDate, "faceData", "faceData");
        // Spring Batch treats a null status as finished, so the step runs once.
        return null;
    }
}
