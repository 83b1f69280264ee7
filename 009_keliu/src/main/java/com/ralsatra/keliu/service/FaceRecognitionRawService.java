/*
 * Decides whether a face-recognition record has already been seen, using a per-day Redis set of
 * "channel:yyyyMMddHHmmss:person" strings. When that day's set is missing, it loads the day's rows
 * from d_face_recognition_raw under a lock and writes them in one Redis transaction in chunks. It
 * then adds the current record. The call reports a repeat when that add inserts nothing. Each call
 * also pushes the day key's expiry to 2 hours, so the set lives while records keep arriving.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.BoundSetOperations;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SessionCallback;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class FaceRecognitionRawService {

    private Logger logger = LoggerFactory.getLogger(FaceRecognitionRawService.class);

    private static final Object faceDataRawKeySync = new Object();

    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public boolean isRepeat(FaceDataContent item) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date counttime = item.getCountDate();
        // 拼接键
        StringBuilder sb = new StringBuilder();
        sb.append(item.getChannelSerialnum());
        sb.append(":");
        sb.append(sdf.format(counttime));
        sb.append(":");
        sb.append(item.getPersonId());
        String faceItemKey = sb.toString();
        // 按天分 key 存储
        String datestr = DateUtil.format("yyyyMMdd", item.getCountDate());
        String faceRecognitionRawKey = "faceRecognitionRawKey:" + datestr;
        boolean isKeyExist = false;
        try {
            // expire returns true only when the key exists, so this one call both refreshes the
            // TTL and acts as the existence check.
            isKeyExist = redisTemplate.expire(faceRecognitionRawKey, 2, TimeUnit.HOURS);
        } catch (Exception e) {
            logger.error("gateMinute去重 redisTemplate: " + redisTemplate);
            logger.error("gateMinute去重 key: " + faceRecognitionRawKey);
            logger.error("gateMinute去重错误: ", e);
            throw e;
        }
        if (!isKeyExist) {
            // The static lock serialises loading across threads in this process; the second hasKey
            // check stops a thread that waited here from reloading a set another thread just
            // built.
            synchronized (faceDataRawKeySync) {
                if (!redisTemplate.hasKey(faceRecognitionRawKey)) {
                    // 缓存不存在时，从数据库加载数据存入缓存
                    List<FaceDataContent> faceDataContentList = jdbcTemplate.query("select channel_serialnum as " +
                                    "channelSerialnum,counttime as countDate,person_unid as personId From " +
                                    "d_face_recognition_raw" +
                                    " where countdate = ?", new Object[]{item.getCountDate()},
                            new BeanPropertyRowMapper(FaceDataContent.class));
                    // 数据库无数据时只写入当前键
                    if (faceDataContentList.isEmpty()) {
                        // The current item becomes the set's first member, so it cannot be a
                        // repeat and false is returned at once.
                        redisTemplate.boundSetOps(faceRecognitionRawKey).add(faceItemKey);
                        return false;
                    }
                    // 往redis里写
                    final List<String> list = new ArrayList<>();
                    for (FaceDataContent faceDataContent : faceDataContentList) {
                        // Rows lacking a channel or count time are skipped; a null personId is
                        // still appended and formats as "null".
                        if (faceDataContent.getChannelSerialnum() != null && faceDataContent.getCountDate() != null) {
                            list.add(faceDataContent.getChannelSerialnum() + ":" + sdf.format(faceDataContent.getCountDate())
                                    + ":" + faceDataContent.getPersonId());
                        }
                    }
                    // 批量执行
                    redisTemplate.execute(new SessionCallback<Object>() {
                        @Override
                        public Object execute(RedisOperations redisOperations) throws DataAccessException {
                            // MULTI/EXEC inside a SessionCallback keeps all chunked SADD commands
                            // on one connection and applies them together.
                            redisOperations.multi();
                            BoundSetOperations boundSetOperations = redisOperations.boundSetOps(faceRecognitionRawKey);
                            int subSize = 100000;
                            int subCount = list.size();
                            // This is a ceiling division, so 250,000 entries give 2 + 1 = 3
                            // chunks. If every row was skipped, the count is 0 and the loop below
                            // does not run.
                            int subPageTotal = subCount / subSize + (subCount % subSize > 0 ? 1 : 0);
                            int len = subPageTotal - 1;
                            int toIndex;
                            int fromIndex;
                            for (int i = 0; i <= len; i++) {
                                fromIndex = i * subSize;
                                // Only the last chunk ends at the list size, so the final chunk
                                // can be shorter; the others span exactly 100,000 entries.
                                toIndex = i == len ? subCount : (i + 1) * subSize;
                                List<String> subList = list.subList(fromIndex, toIndex);
                                boundSetOperations.add(subList.toArray(new String[0]));
                            }
                            redisOperations.exec();
                            return null;
                        }
                    });
                    // A freshly created key has no TTL, so expiry is set after the load.
                    redisTemplate.expire(faceRecognitionRawKey, 2, TimeUnit.HOURS);
                }
            }
        }
        // SADD returns how many members were newly inserted; 0 means this record string was
        // already present for the day, so it is a repeat.
        return redisTemplate.boundSetOps(faceRecognitionRawKey).add(faceItemKey) <= 0;
    }
}
