/*
 * Every minute, at second 3, copies face-recognition records from the database into the Redis list
 * newRegularCustomList, one batch per loop pass. The largest id pushed is saved under
 * newRegularCustomProcessEntry, and the next pass queries by that id. When no positive id is
 * saved, the batch is read by today's date instead. Passes repeat until the list holds more than
 * 10000 entries or a query returns nothing.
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

@Component("regularNewRegularCustomDB2RedisJob")
public class NewRegularCustomDB2RedisJob {
	
	private Logger logger = LoggerFactory.getLogger(NewRegularCustomDB2RedisJob.class);
	
    @Autowired
    private FaceRecognitionDao faceRecognitionDao;




    @Scheduled(cron="3 0/1 * * * ?")
    public void timing() {
        logger.info("NewRegularCustomDB2RedisJob-任务开始");
        this.process();
    }

    private void process(){
        while(true){


            //获取现在队列的条数 判断接口队列是否达到上限，如果达到那么停止插入队列操作
            long listSize = RedisUtil.getListSize("newRegularCustomList");
            // The size is checked only before each batch, so one batch can push the list past
            // 10000.
            if(listSize>10000){
                logger.warn("新老顾客待处理队列数为:{},跳过插入队列操作。",listSize);
                break;
            }

            //查询上一份记录State
            Long processEntry = (Long)RedisUtil.get("newRegularCustomProcessEntry");
            logger.warn("开始读取人脸抓拍数据到redis,key为:newRegularCustomReader4Redis,当前处理id为:{}",processEntry);
            List<FaceRecognition> faceRecognitions = null;
            //如果上一次保存进度不空读,那么根据进度读取之后的数据。
            if(processEntry != null && processEntry > 0){
                faceRecognitions = faceRecognitionDao.selectlistById(processEntry);
            }
            else{ //如果进度为空,那么按当前日期读取。
                faceRecognitions = faceRecognitionDao.selectListByCountDate(java.sql.Date.valueOf(java.time.LocalDate.now()));
            }


            if(faceRecognitions == null || faceRecognitions.size() <= 0) break;

            // Starting at -1 lets any non-negative id replace it; ids 5, 9, 7 leave 9.
            Long maxId = -1l;
            for(FaceRecognition faceRecognition : faceRecognitions){
                RedisUtil.addList("newRegularCustomList",faceRecognition);
                Long id = faceRecognition.getId();
                if(id > maxId) maxId = id;
            }

            if(maxId>-1l){
                // Saved only after the whole batch is pushed, so a failure midway leaves the old
                // entry and the next run pushes those records again.
                RedisUtil.set("newRegularCustomProcessEntry",maxId);
            }

        }

    }
}
