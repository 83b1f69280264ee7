/*
 * Validation processor for people-count records. It returns null for an incomplete or
 * out-of-window record, which drops that record from the chunk, and returns any other record
 * unchanged. It keeps no state, so its ItemStream callbacks do nothing.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.content.CountDataContent;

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
 * Drops counts without a count time, channel or numbers, and counts more than
 * vion.data.ignore-before-day days away from now, like FaceDataValidProcessor does for faces.
 */
@Component("countDataValidProcessor")
public class CountDataValidProcessor implements ItemProcessor<CountDataContent, CountDataContent>, ItemStream {
    private final Logger logger = LoggerFactory.getLogger(CountDataValidProcessor.class);

    /**
     * Window size in days; 30 when the property is not set.
     */
    @Value("${vion.data.ignore-before-day:30}")
    private int ignoreBeforeDay;

    @Override
    public CountDataContent process(CountDataContent item) throws Exception {
        // The count time and both the in and out numbers are required, because later steps use
        // them without null checks.
        if (item.getCreateTime() == null || item.getChannelno() == null || item.getInnum() == null || item.getOutnum() == null) {
            logger.warn("CountData数据不完整 跳过数据" + item.getChannelno());
            return null;
        }
        // The check uses the absolute difference, so the window applies both ways. With the
        // default of 30 days the limit is 2,592,000,000 ms: a record 31 days old is dropped, and
        // so is one dated 31 days in the future.
        if (Math.abs(System.currentTimeMillis() - item.getCreateTime().getTime()) > TimeUnit.DAYS.toMillis(ignoreBeforeDay)) {
            logger.warn("CountData统计时间超出范围 跳过数据" + item.getChannelno());
            return null;
        }
        return item;
    }

    /**
     * The ItemStream methods are empty; the processor needs no step context.
     */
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
