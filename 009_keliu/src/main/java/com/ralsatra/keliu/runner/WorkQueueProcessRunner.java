/*
 * At startup, this runner drains this instance's Redis work-queue lists for face data, count data
 * and multiPCountRecords_V2 on a background thread. For each matching list, entries the service
 * reports as already stored are dropped. The rest are pushed onto the list named by the pattern's
 * first segment, and then the work list is deleted. The pushes and the delete for one list run
 * inside one MULTI/EXEC transaction, and one lookup map is shared by all lists of a pattern.
 */
package com.ralsatra.keliu.runner;

import com.ralsatra.keliu.content.CountDataContent;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.service.OrgCacheService;
import com.ralsatra.keliu.service.WorkQueueProcessService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.BoundListOperations;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SessionCallback;
import org.springframework.stereotype.Component;

/**
 * 处理工作队列的runner
 * 1、过滤出已入库的数据
 * 2、把其余数据从工作队列移到目标队列
 */
@Component
@Order(10)
public class WorkQueueProcessRunner implements CommandLineRunner {

    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private WorkQueueProcessService workQueueProcessService;

    @Resource
    private OrgCacheService orgCacheService;

    /**
     * Resolves to ip-address:port, so each instance only matches work queues that carry its own
     * address.
     */
    @Value("#{'${spring.cloud.client.ip-address}'+':'+'${server.port}'}")
    private String ipPort;

    private Logger logger = LoggerFactory.getLogger(WorkQueueProcessRunner.class);

    @Override
    public void run(String... args) throws Exception {
        // A separate thread lets run return without waiting, while the three patterns are still
        // handled one after another on that thread.
        new Thread(() -> {
            logger.info("处理faceDataWorkQueue开始");
            processWorkQueue("faceData:workQueue:" + ipPort + ":*");
            logger.info("处理faceDataWorkQueue完成");

            logger.info("处理coutnDataWorkQueue开始");
            processWorkQueue("countData:workQueue:" + ipPort + ":*");
            logger.info("处理coutnDataWorkQueue完成");

            logger.info("处理multiPCountRecords_V2WorkQueue开始");
            processWorkQueue("multiPCountRecords_V2:workQueue:" + ipPort + ":*");
            logger.info("处理multiPCountRecords_V2WorkQueue完成");
        }).start();
    }

    /**
     * @Description 处理工作队列
     */
    public void processWorkQueue(String pattern) {
        // The target list is the first segment, so faceData:workQueue:<ip>:<port>:* feeds the
        // faceData list.
        String queueName = pattern.split(":")[0];
        Set keys = redisTemplate.keys(pattern);
        // One map per pattern, passed to every isCountDataInDB or isFaceDataInDB call made for
        // that pattern's lists.
        Map<String, Set> dbKeyMap = new HashMap<>();
        keys.forEach(item -> {
            String workQueueName = String.valueOf(item);
            logger.info("开始处理{}", workQueueName);
            processOneWorkQueue(dbKeyMap, workQueueName, queueName);
            logger.info("处理{}完成", workQueueName);
        });
    }

    /**
     * @Description 处理一个工作队列
     */
    private void processOneWorkQueue(Map dbKeyMap, String source, String target) {
        BoundListOperations boundListOperations = redisTemplate.boundListOps(source);
        Long size = boundListOperations.size();
        if (size == null || size == 0) return;
        // Redis clamps an end index past the last element, so range(0, size) returns the whole
        // list.
        List range = boundListOperations.range(0, size);
        BoundListOperations targetBoundListOperations = redisTemplate.boundListOps(target);
        Map<String, Channel> channelMaps = orgCacheService.getChannelMap();
        redisTemplate.execute(new SessionCallback() {
            @Override
            public Object execute(RedisOperations operations) throws DataAccessException {
                operations.multi();
                for (int i = 0; i < range.size(); i++) {
                    Object obj = range.get(i);
                    // The source name picks the element type, so a countData or faceData list must
                    // hold CountDataContent or FaceDataContent or the cast fails.
                    // multiPCountRecords_V2 entries match neither branch and are moved without a
                    // check.
                    if (source.contains("countData")) {
                        CountDataContent countDataContent = (CountDataContent) obj;
                        if (workQueueProcessService.isCountDataInDB(dbKeyMap, countDataContent)) {
                            continue;
                        }
                    } else if (source.contains("faceData")) {
                        FaceDataContent faceDataContent = (FaceDataContent) obj;
                        if (workQueueProcessService.isFaceDataInDB(dbKeyMap, faceDataContent, channelMaps)) {
                            continue;
                        }
                    }
                    // Left-pushing in source order leaves kept entries reversed at the head of the
                    // target, so a, b, c become c, b, a.
                    targetBoundListOperations.leftPush(obj);
                }
                // Queued with the pushes, so the work list is removed by the same exec that moves
                // its entries.
                redisTemplate.delete(source);
                operations.exec();
                return null;
            }
        });
    }
}
