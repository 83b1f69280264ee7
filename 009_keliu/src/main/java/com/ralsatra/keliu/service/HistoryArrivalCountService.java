/*
 * Looks up a person's history arrival count in a Redis hash named by the caller's key, with one
 * field per person_unid. Each call first pushes the key's expiry to two days. If that fails
 * because the key is absent, the whole hash is filled from d_face_recognition rows for the
 * record's countdate and mall with status 1, in one pipeline. The person's field is then read, and
 * if it is missing the record's own count is stored only when the field is still absent.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.model.FaceRecognition;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SessionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Service;

/**
 * 人脸用查询到店次数服务
 */
@Service
public class HistoryArrivalCountService {

    private Logger logger = LoggerFactory.getLogger(HistoryArrivalCountService.class);

    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Rows come newest first and are put into a HashMap in that order, so a later put overwrites
     * an earlier one. For a repeated person_unid the oldest row's count is kept: rows at 10:00
     * with count 3 and at 09:00 with count 2 leave 2.
     */
    private final String SQL_QUERY_HISTORYARRIVALCOUNT = "select person_unid,history_arrival_count from d_face_recognition " +
            "where countdate=? and mall_id=? and status = 1 ORDER BY counttime DESC";

    // 锁
    private static final Object LOCK = new Object();

    /**
     * 获取到店次数，若redis无存储，则进行查库， 并将数据存入redis
     */
    public Short getOrPutHistoryArrivalCount(String key, FaceRecognition faceRecognition){
        BoundHashOperations boundHashOperations = redisTemplate.boundHashOps(key);
        // 更新过期时间为2天
        if(!redisTemplate.expire(key, 2, TimeUnit.DAYS)){
            // The static lock serializes loading only among threads in this JVM. The hasKey
            // re-check lets a thread that waited skip a hash another thread has already filled.
            synchronized (LOCK){
                if(!redisTemplate.hasKey(key)){
                    // 查库，并加入map暂存
                    final Map<String, Short> result = new HashMap<>();
                    jdbcTemplate.query(SQL_QUERY_HISTORYARRIVALCOUNT,
                            new Object[]{faceRecognition.getCountdate(), faceRecognition.getMallId()},
                            (RowCallbackHandler) (rs) -> result.put(rs.getString("person_unid"), rs.getShort("history_arrival_count")));
                    // 数据放入缓存中
                    redisTemplate.executePipelined(new SessionCallback<Object>() {
                        @Override
                        public Object execute(RedisOperations operations) throws DataAccessException {
                            BoundHashOperations boundHashOperations = operations.boundHashOps(key);
                            // Inside a pipeline every put is queued and sent in one round trip, so
                            // the callback only writes and returns nothing.
                            result.forEach((k, v) -> boundHashOperations.put(k, v));
                            return null;
                        }
                    });
                }
            }
        }
        // This is null when the person has no field in the hash, either from the load or from an
        // earlier call.
        Short result =  (Short)boundHashOperations.get(faceRecognition.getPersonUnid());
        // 若不存在， 加入一个
        if(result == null){
            // Only an absent field is filled, so a cached count is never replaced here; one stored
            // meanwhile by another item is returned.
            if(!Boolean.TRUE.equals(boundHashOperations.putIfAbsent(faceRecognition.getPersonUnid(), faceRecognition.getHistoryArrivalCount()))){
                result = (Short) boundHashOperations.get(faceRecognition.getPersonUnid());
            }
        }
        // When this call has just stored the record's own count, result is still null, so null is
        // returned rather than the stored value.
        return result;
    }
}
