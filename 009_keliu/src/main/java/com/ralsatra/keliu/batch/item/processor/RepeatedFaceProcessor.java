/*
 * Drops face captures that repeat a person on the same channel within 15 seconds. The step's
 * ExecutionContext is handed over through open and update and kept in a thread-local. It holds a
 * map from channel serial number to recent captures, and process prunes and checks the list for
 * the item's channel. close removes the map and clears the thread-local.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.content.FaceDataContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.stereotype.Component;

@Component("repeatedFaceProcessor")
public class RepeatedFaceProcessor implements ItemProcessor<FaceDataContent, FaceDataContent>, ItemStream {

    private Logger logger = LoggerFactory.getLogger(RepeatedFaceProcessor.class);

    /**
     * Per-thread, so process can reach the context given to open or update; one of them must run
     * on the same thread before process.
     */
    private ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);
    }

    @Override
    public void close() throws ItemStreamException {
        ExecutionContext executionContext = executionContextThreadLocal.get();
        // Drops the per-channel capture map from the context before clearing this thread's slot.
        executionContext.remove("channelCaptureMap");
        executionContextThreadLocal.remove();
    }

    @Override
    public FaceDataContent process(FaceDataContent item) throws Exception {
        logger.info("开始处理人员去重");
        boolean repeated = false;
        String channelSerialnum = item.getChannelSerialnum();
        ExecutionContext executionContext = executionContextThreadLocal.get();
        Map<String, List<FaceDataContent>> channelCaptureMap = (Map) executionContext.get("channelCaptureMap");
        if (channelCaptureMap == null) {
            channelCaptureMap = new HashMap<>();
            executionContext.put("channelCaptureMap", channelCaptureMap);
        }
        // Each channel keeps its own list, so the same person on different channels is never
        // treated as a repeat.
        List<FaceDataContent> list = channelCaptureMap.get(channelSerialnum);
        if (list == null) {
            list = new ArrayList<>();
            channelCaptureMap.put(channelSerialnum, list);
        }

        long time = item.getCountDate().getTime();
        Iterator<FaceDataContent> iterator = list.iterator();
        while (iterator.hasNext()) {
            FaceDataContent next = iterator.next();
            Date pCountDate = next.getCountDate();
            // Entries more than 15000 ms away from this item, earlier or later, are pruned during
            // the scan, so each list only holds captures near the item just processed.
            if (Math.abs(pCountDate.getTime() - time) > 15000) {
                iterator.remove();
                continue;
            }
            // After a match, the loop continues only to finish pruning. Example: the same person
            // at 10:00:00 and then 10:00:10 is 10000 ms apart, so the second capture is dropped.
            if (!repeated && next.getPersonId().equals(item.getPersonId())) {
                repeated = true;
            }
        }
        logger.info("结束处理人员去重");
        // Repeats are not added, so the window stays on the first capture kept; a third capture at
        // 10:00:20 prunes 10:00:00 and is kept.
        if (repeated) return null;
        list.add(item);
        return item;
    }

}
