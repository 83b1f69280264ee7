/*
 * Runs every minute and copies face recognition records from the database into the Redis list
 * "newRegularCustomList". The largest id copied is saved under "newRegularCustomProcessEntry", and
 * the next query uses it as its starting point. With no saved id, the query reads today's records
 * by count date. The loop repeats until a query returns nothing or the list holds more than 10000
 * entries.
 */
package com.ralsatra.keliu.jobhandler;

import com.ralsatra.keliu.dao.FaceRecognitionDao;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.redis.RedisUtil;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component("faceRecognitionDB2RedisJob")
public class FaceRecognitionDB2RedisJob {
    private Logger logger = LoggerFactory.getLogger(FaceRecognitionDB2RedisJob.class);

    @Autowired
    private FaceRecognitionDao faceRecognitionDao;

    @Scheduled(cron="0 0/1 * * * ?")
    public void timing() {
        logger.info("FaceRecognitionDB2RedisJob-任务开始");
        this.process();
    }

    private void process() {
        while (true) {
            long listSize = RedisUtil.getListSize("newRegularCustomList");
            // Once the list holds more than 10000 entries the run stops and waits for consumers to
            // drain it.
            if(listSize > 10000L) {
                logger.info("新老顾客待处理队列数为:{},跳过插入队列操作。", listSize);
                return;
            }
            Long processEntry = (Long) RedisUtil.get("newRegularCustomProcessEntry");
            logger.info("开始读取人脸抓拍数据到redis,key为:newRegularCustomReader4Redis,当前处理id为:{}", processEntry);

            List<FaceRecognition> faceRecognitions = null;
            // A missing or non-positive entry means nothing has been saved yet, so today's records
            // are read by count date.
            if(processEntry != null && processEntry > 0) {
                faceRecognitions = faceRecognitionDao.selectlistById(processEntry);
            } else {
                faceRecognitions = faceRecognitionDao.selectListByCountDate(java.sql.Date.valueOf(java.time.LocalDate.now()));
            }
            if (faceRecognitions != null && faceRecognitions.size() > 0) {
                Long maxId = -1L;
                for (FaceRecognition faceRecognition : faceRecognitions) {
                    Long id = faceRecognition.getId();
                    // For ids 101, 105 and 103 the saved entry becomes 105, whatever order the
                    // query returns them in.
                    if(id > maxId) {
                        maxId = id;
                    }
                    RedisUtil.addList("newRegularCustomList", faceRecognition);
                }
                if(maxId > -1L) {
                    RedisUtil.set("newRegularCustomProcessEntry", maxId);
                }
            } else {
                break;
            }
        }
        // Logged only after an empty query; the queue-size return above skips it.
        logger.info("读取不到人脸抓拍数据，跳过本次处理");
    }
}
