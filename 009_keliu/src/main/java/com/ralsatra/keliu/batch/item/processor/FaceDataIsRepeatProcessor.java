/*
 * Drops a face record, by returning null so the batch filters it, when the same channel, capture
 * second and person id were already seen for that mall and day. Seen keys live in a Redis set per
 * day and mall whose two-hour lifetime is renewed on each use. When the set is missing it is
 * rebuilt from the stored face rows for the mall whose countdate equals the record's count date,
 * and only then is the current key tested. The test is a set add: a key already in the set adds
 * nothing and counts as a repeat.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.BoundSetOperations;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SessionCallback;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 人脸数据重复数据校验
 */
@Component("faceDataIsRepeatProcessor")
public class FaceDataIsRepeatProcessor implements ItemProcessor<FaceDataContent,FaceDataContent>, ItemStream {
    private final static Object FACE_DATA_KEY_SYNC = new Object();
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    private final Logger logger = LoggerFactory.getLogger(FaceDataIsRepeatProcessor.class);

    @Override
    public FaceDataContent process(FaceDataContent item) throws Exception {
        logger.debug("开始人脸重复抓怕判断验证");
        if(isRepeat(item)){
            logger.info("人脸抓拍重复跳过，通道号为:{},counttime为:{},personUnid:{}",item.getChannelSerialnum(), DateUtil.format(DateUtil.FORMAT_YYYY_MM_DD_HH_MM,item.getCountDate()),item.getPersonId());
            return null;
        }
        return item;
    }

    public boolean isRepeat(final FaceDataContent item) throws Exception {
        // Keys take the form channel:yyyyMMddHHmmss:personId, so two captures of one person on one
        // channel within the same second collide.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date counttime = item.getCountDate();
        StringBuilder sb = new StringBuilder();
        sb.append(item.getChannelSerialnum());
        sb.append(":");
        sb.append(sdf.format(counttime));
        sb.append(":");
        sb.append(item.getPersonId());
        String key = sb.toString();

        final String dateStr = DateUtil.format("yyyyMMdd", item.getCountDate());
        final String faceRecognitionKey = "faceRecognitionKey:"+dateStr+":"+item.getMallId();
        // Expire both renews the two-hour lifetime and reports whether the key exists; false means
        // the set has to be loaded.
        Boolean expire = redisTemplate.expire(faceRecognitionKey,2L, TimeUnit.HOURS);
        if (!expire) {
            // The lock is static and the key is checked again inside it, so within this process
            // only one thread loads a missing set. Threads that waited then find the set present
            // and skip the query.
            synchronized (FACE_DATA_KEY_SYNC) {
                if (!redisTemplate.hasKey(faceRecognitionKey)) {
                    String querSql = "select channel_serialnum as channelSerialnum,counttime as countDate,person_unid as personId From d_face_recognition where countdate = ? and mall_id =?";
                    List<FaceDataContent> faceDataContentList = jdbcTemplate.query(querSql, new Object[]{item.getCountDate(), item.getMallId()}, new BeanPropertyRowMapper(FaceDataContent.class));
                    // With no stored rows, the set is started with the current key and the record
                    // counts as new. Returning here skips the final add, which would otherwise
                    // report this key as a repeat.
                    if (faceDataContentList.isEmpty()) {
                        BoundSetOperations<String, Object> boundSetOperations = redisTemplate.boundSetOps(faceRecognitionKey);
                        boundSetOperations.add(key);
                        return false;
                    }
                    final List<String> list = new ArrayList<>();
                    for (FaceDataContent faceDataContent : faceDataContentList) {
                        if (faceDataContent.getChannelSerialnum() != null || faceDataContent.getCountDate() != null) {
                            list.add(faceDataContent.getChannelSerialnum() + ":" + sdf.format(faceDataContent.getCountDate()) + ":" + faceDataContent.getPersonId());
                        }
                    }
                    // All chunks are added in one MULTI/EXEC transaction, so other clients see the
                    // loaded set all at once.
                    redisTemplate.execute(new SessionCallback() {
                        @Override
                        public Object execute(RedisOperations operations) throws DataAccessException {
                            operations.multi();
                            BoundSetOperations<String, Object> boundSetOperations = operations.boundSetOps(faceRecognitionKey);
                            int subSize = 100000;
                            int subCount = list.size();
                            // The chunk count rounds up. For 250,000 keys it is 2 + 1 = 3, giving
                            // the ranges 0–100,000, 100,000–200,000 and 200,000–250,000, with the
                            // last range ending at the list size.
                            int subPageTotal = subCount / subSize + (subCount % subSize > 0 ? 1 : 0);
                            int len = subPageTotal - 1;
                            for (int i = 0; i <= len; i++) {
                                int fromIndex = i * subSize;
                                int toIndex = i == len ? subCount : (i + 1) * subSize;
                                List<String> subList = list.subList(fromIndex, toIndex);
                                boundSetOperations.add(subList.toArray(new String[0]));
                            }
                            operations.exec();
                            return null;
                        }
                    });
                    // The adds inside the transaction leave the new key without a lifetime, so it
                    // is set here once loading ends.
                    redisTemplate.expire(faceRecognitionKey, 2L, TimeUnit.HOURS);
                   }
            }
        }
        BoundSetOperations<String, Object> boundSetOperations = redisTemplate.boundSetOps(faceRecognitionKey);
        // The set add returns the number of new members, so 0 means the key was already present
        // and the record is a repeat.
        return boundSetOperations.add(key)<=0;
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
