/*
 * Drops a face record, by returning null, when it has no count time or when that time lies more
 * than the configured number of days, 30 by default, away from now.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.content.FaceDataContent;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 人脸数据有效性校验
 */
@Component("faceDataValidProcessor")
public class FaceDataValidProcessor implements ItemProcessor<FaceDataContent,FaceDataContent>, ItemStream {
    private final Logger logger = LoggerFactory.getLogger(FaceDataValidProcessor.class);

    @Value("${vion.data.ignore-before-day:30}")
    private int ignoreBeforeDay;

    @Override
    public FaceDataContent process(FaceDataContent item) throws Exception {
        logger.debug("开始人脸数据有效性校验");
        if(item.getCountDate()==null){
            return null;
        }else{
            // The absolute difference rejects times on either side of now. With 30 days, captures
            // 31 days old or 31 days ahead are both dropped, while one 29 days old passes.
            if (Math.abs(System.currentTimeMillis() - item.getCountDate().getTime()) > TimeUnit.DAYS.toMillis(ignoreBeforeDay)) {//抓拍时间
                // 计算时间大于一定天数
                return null;
            }
        }
        return item;
    }

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {

    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {

    }

    @Override
    public void close() throws ItemStreamException {

    }
}
