/*
 * Holds back face records until their picture or feature files show up in per-day Redis sets. Each
 * file name becomes "channelSerialnum/name", and the sets are keyed by the record's count date,
 * such as "recognitionPictures:yyyyMMdd". If a file is missing, the record was received no more
 * than ten minutes ago and its count date is at most one day ahead, the record is pushed back onto
 * the "faceData" Redis list and filtered out. Otherwise it goes on, and its cache entries are
 * removed. The stream callbacks do nothing.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.content.FaceDataContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.data.redis.core.BoundSetOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class PicIsReadyProcessor implements ItemProcessor<FaceDataContent, FaceDataContent>, ItemStream {

    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    private final static Integer MAX_WAIT_TIME = 10 * 60 * 1000;

    private final Logger logger = LoggerFactory.getLogger(PicIsReadyProcessor.class);

    @Resource
    private RedisTemplate redisTemplate;

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));

    @Override
    public FaceDataContent process(FaceDataContent item) throws Exception {
        logger.info("{} 原始数据开始处理", item.getPersonId());
        String channelSerialnum = item.getChannelSerialnum();
        //获取人脸图片
        List<String> pictures = new ArrayList<>();
        String[] faceImageName = item.getFaceImageName();
        if (faceImageName != null) {
            for (String facePic : faceImageName) {
                // Blank names are skipped; serial "C01" with "a.jpg" gives "C01/a.jpg".
                if (facePic != null && !facePic.trim().isEmpty()) pictures.add(channelSerialnum + "/" + facePic);
            }
        }
        //获取人体图片名称
        String[] bodyImageName = item.getBodyImageName();
        if (bodyImageName != null) {
            for (String bodyPic : bodyImageName) {
                if (bodyPic != null && !bodyPic.trim().isEmpty()) pictures.add(channelSerialnum + "/" + bodyPic);
            }
        }
        //获取人脸特征
        String faceFeature = item.getFaceFeature() == null ? null : channelSerialnum + "/" + item.getFaceFeature();
        String bodyFeature = item.getBodyfeature() == null ? null : channelSerialnum + "/" + item.getBodyFeature();
        Date date = item.getCountDate();
        String dateStr = sdfThreadLocal.get().format(date);
        String key = "recognitionPictures:" + dateStr;
        String featureKey = "recognitionFeatures:" + dateStr;
        BoundSetOperations redisFaceNameSet = redisTemplate.boundSetOps(key);
        BoundSetOperations redisFeatureNameSet = redisTemplate.boundSetOps(featureKey);
        //获取被消费时间
        Date receiveTime;
        // Without a receive date, the wait is timed from the count date.
        if (item.getReceiveDate() == null) {
            receiveTime = item.getCountDate();
        } else {
            receiveTime = item.getReceiveDate();
        }
        // 开关打开先判断是否有图片数据，有则处理，没有重新压入队列
        if (!item.getNoPicture()) {
            for (String picture : pictures) {
                if (picture == null) continue;
                // A null reply from Redis counts as not present.
                boolean isExist = Optional.ofNullable(redisFaceNameSet.isMember(picture)).orElse(false);
                if (isExist) continue;
                // Received 9 minutes ago means 540000 ≤ 600000, so the record is requeued; at 11
                // minutes it goes on. The second check stops the requeue when the count date is
                // more than a day ahead.
                if (System.currentTimeMillis() - receiveTime.getTime() <= MAX_WAIT_TIME && item.getCountDate().getTime() - System.currentTimeMillis() <= TimeUnit.DAYS.toMillis(1L)) {
                    redisTemplate.boundListOps("faceData").rightPush(item);
                    // A null return filters the item out of the chunk; it comes back later from
                    // the requeued list.
                    return null;
                } else {
                    logger.info("图片长时间不上传，直接处理掉{}", picture);
                    // After the timeout the remaining pictures are not checked, and the record
                    // goes on.
                    break;
                }
            }
            //删除现有图片缓存
            for (String picture : pictures) {
                redisFaceNameSet.remove(picture);
                // Feature entries are named after their picture plus ".feature".
                Long remove = redisFeatureNameSet.remove(picture + ".feature");
                logger.debug("remove feature:[{}]", remove);
            }
        } else {
            //人脸特征未上传且等待未超过10分钟时重新压入队列
            boolean faceIsExist = false;
            // A record without a face feature counts as missing and waits out the full ten
            // minutes.
            if (faceFeature != null) {
                faceIsExist = Optional.ofNullable(redisFeatureNameSet.isMember(faceFeature)).orElse(false);
            }
            if (!faceIsExist) {
                if (System.currentTimeMillis() - receiveTime.getTime() <= MAX_WAIT_TIME && item.getCountDate().getTime() - System.currentTimeMillis() <= TimeUnit.DAYS.toMillis(1L)) {
                    redisTemplate.boundListOps("faceData").rightPush(item);
                    return null;
                } else {
                    logger.info("图片长时间不上传，直接处理掉");
                }
            }
            // 删除特征缓存
            for (String picture : pictures) {
                // Clears only the ".feature" entries made from the picture names, not the face
                // feature path checked above.
                redisFeatureNameSet.remove(picture + ".feature");
            }
        }
        logger.info("{} 原始数据正式处理", item.getPersonId());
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

    /**
     * Removes each path from the given set; removing a path that is not there changes nothing.
     */
    private void removePicFromRedis(BoundSetOperations boundSetOperations, List<String> pictures) {
        for (String picture : pictures) {
            boundSetOperations.remove(picture);
        }
    }
}
