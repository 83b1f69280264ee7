/*
 * Drops a face record whose unid was already seen for its count date, returning null so the batch
 * filters it. Before the test, the person id is copied into the unid field, and that value is the
 * one looked up. Seen unids are held in a Redis set per day whose two-hour lifetime is renewed on
 * each use. A missing set is rebuilt, under a static lock, from the unid column of the stored rows
 * whose countdate equals the record's count date; it is loaded in chunks in one transaction before
 * the current unid is added.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.util.DateUtil;

import java.util.ArrayList;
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
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 人脸统计信息重复数据校验
 */
@Component("faceMessageIsRepeatProcessor")
public class FaceMessageIsRepeatProcessor implements ItemProcessor<FaceDataContent,FaceDataContent>, ItemStream {
    private static final Object faceDataKeySync = new Object();
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    private final Logger logger = LoggerFactory.getLogger(FaceMessageIsRepeatProcessor.class);

    @Override
    public FaceDataContent process(FaceDataContent item) throws Exception {
        logger.debug("开始人脸重复抓怕判断验证");
        if(isRepeat(item)){
            logger.info("人脸抓拍重复跳过，通道号为:{},counttime为:{},personUnid:{}",item.getChannelSerialnum(),DateUtil.format(DateUtil.FORMAT_YYYY_MM_DD_HH_MM,item.getCountDate()),item.getPersonId());
            return null;
        }
        return item;
    }

    public boolean isRepeat(final FaceDataContent item) throws Exception {
        // The unid set here stays on the record that is passed on to later steps.
        item.setUnid(item.getPersonId());
        String datestr = DateUtil.format("yyyyMMdd",item.getCountDate());
        // The key holds only the date, so all malls share a day's set, and a cold-key load reads
        // the day's rows of every mall (the mall id is not set yet at this step).
        final String faceUnidKey = "faceUnid:"+datestr;
        // The expire call renews the lifetime and returns false only when the key is absent, which
        // is what triggers the load.
        Boolean expire = redisTemplate.expire(faceUnidKey,2L, TimeUnit.HOURS);
        if(!expire){
            synchronized (faceDataKeySync){
                // The key is checked again under the lock, so threads that waited while another
                // thread loaded the set skip a second query.
                if(!redisTemplate.hasKey(faceUnidKey)){
                    String querSql = "select unid From d_face_recognition where countdate = ?";
                    List<String> personUnids = jdbcTemplate.queryForList(querSql, new Object[]{item.getCountDate()}, String.class);
                    // An empty result starts the set with this unid and treats the record as new.
                    // Returning here skips the final add, which would otherwise report this unid
                    // as a repeat.
                    if (personUnids.isEmpty()) {
                        BoundSetOperations<String, Object> boundSetOperations = redisTemplate.boundSetOps(faceUnidKey);
                        boundSetOperations.add(item.getUnid());
                        return false;
                    }
                    final List<String> list = new  ArrayList(personUnids);
                    redisTemplate.execute(new SessionCallback() {
                        @Override
                        public Object execute(RedisOperations operations) throws DataAccessException {
                            operations.multi();
                            BoundSetOperations<String, Object> boundSetOperations = operations.boundSetOps(faceUnidKey);
                            int subSize = 100000;
                            int subCount = list.size();
                            // The count rounds up to whole chunks of 100,000: 100,000 unids make
                            // one chunk, and 100,001 make two, the second holding a single unid.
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
                    // The adds inside the transaction leave the new key without a lifetime, so the
                    // two-hour expiry is set once loading ends.
                    redisTemplate.expire(faceUnidKey, 2L,TimeUnit.HOURS);
                }
            }
        }
        BoundSetOperations<String, Object> boundSetOperations = redisTemplate.boundSetOps(faceUnidKey);
        // A result of 0 new members means the unid was already in the set, so the record is a
        // repeat.
        return boundSetOperations.add(item.getUnid())<=0;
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
