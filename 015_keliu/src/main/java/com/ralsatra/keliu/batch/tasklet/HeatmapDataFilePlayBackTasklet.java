/*
 * Replays data for the job's countDate through the inherited playBack, passing the names
 * heatmapData and multiPCountRecords_V2.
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
public class HeatmapDataFilePlayBackTasklet extends FaceDataFilePlayBackTasklet {

    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        playBack(countDate,"heatmapData", "multiPCountRecords_V2");
        // Spring Batch treats a null RepeatStatus as FINISHED, so the step runs once.
        return null;
    }
}
