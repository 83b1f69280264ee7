/*
 * Caches each person's history arrival count in a Redis hash per day and mall, filling the hash
 * from d_face_recognition the first time a day and mall are seen. Both public methods build the
 * same key and call the loader before touching the person's field. putHistoryArriveCount stores
 * the recognition's count only when none is cached, otherwise copying the cached count into the
 * recognition; lacksHistoryArriveCount only reads. Each call renews the key's two-day expiry.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.model.FaceRecognition;

import java.text.SimpleDateFormat;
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
import org.springframework.stereotype.Service;

@Service
public class HistoryArriveCountService {

    private Logger logger = LoggerFactory.getLogger(HistoryArriveCountService.class);

    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Selects only status 1 rows for one day and mall, newest counttime first.
     */
    private final String SQL_QUERY_HISTORYARRIVALCOUNT = "select person_unid,history_arrival_count from d_face_recognition where countdate=? and mall_id=? and status = 1 ORDER BY counttime DESC";

    /**
     * Static, so one lock serializes loading for every key and every instance in this JVM.
     */
    private static final Object LOCK = new Object();

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own copy producing the
     * eight-digit day part of the key.
     */
    private ThreadLocal<SimpleDateFormat> sdf = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));

    public boolean putHistoryArriveCount(FaceRecognition faceRecognition) {
        String dateStr = sdf.get().format(faceRecognition.getCountdate());
        // Must match the key built in lacksHistoryArriveCount so both methods see the same hash.
        String key = "historyArrivalInfo:day:mall:" + dateStr + ":" + faceRecognition.getMallId();
        BoundHashOperations boundHashOperations = redisTemplate.boundHashOps(key);
        loadHistoryArriveCount2Redis(faceRecognition, key);
        // True means the person had no cached count for this day and mall, so the recognition's
        // own count was stored.
        if (Boolean.TRUE.equals(boundHashOperations.putIfAbsent(faceRecognition.getPersonUnid(), faceRecognition.getHistoryArrivalCount()))) {
            return true;
        } else {
            Short result = (Short) boundHashOperations.get(faceRecognition.getPersonUnid());
            faceRecognition.setHistoryArrivalCount(result);
            return false;
        }
    }

    /**
     * Returns true when no count is cached for the person; otherwise copies the cached count into
     * the recognition.
     */
    public boolean lacksHistoryArriveCount(FaceRecognition faceRecognition) {
        String dateStr = sdf.get().format(faceRecognition.getCountdate());
        String key = "historyArrivalInfo:day:mall:" + dateStr + ":" + faceRecognition.getMallId();
        BoundHashOperations boundHashOperations = redisTemplate.boundHashOps(key);
        loadHistoryArriveCount2Redis(faceRecognition, key);
        Short result = (Short) boundHashOperations.get(faceRecognition.getPersonUnid());
        if (result == null) {
            return true;
        } else {
            faceRecognition.setHistoryArrivalCount(result);
            return false;
        }
    }

    // expire fails when the key does not exist yet; then the day's counts are loaded from the database
    private void loadHistoryArriveCount2Redis(FaceRecognition faceRecognition, final String key) {
        if (!redisTemplate.expire(key, 2, TimeUnit.DAYS)) {
            synchronized (LOCK) {
                // Checked again inside the lock so threads that waited do not reload a hash
                // another thread just filled.
                if (!redisTemplate.hasKey(key)) {
                    Map<String, Short> result = new HashMap<>();
                    jdbcTemplate.query(SQL_QUERY_HISTORYARRIVALCOUNT, new Object[]{faceRecognition.getCountdate(), faceRecognition.getMallId()}, rs -> {
                        // Rows arrive newest first, so for a repeated person_unid the later put,
                        // the oldest row's count, is kept.
                        result.put(rs.getString("person_unid"), rs.getShort("history_arrival_count"));
                    });

                    // Writes all fields in one round trip; with no rows nothing is written, the
                    // key stays absent and the next call queries again.
                    redisTemplate.executePipelined(new SessionCallback<Object>() {
                        @Override
                        public Object execute(RedisOperations operations) throws DataAccessException {
                            BoundHashOperations boundHashOperations = operations.boundHashOps(key);
                            result.forEach((itemKey, itemValue) -> {
                                boundHashOperations.put(itemKey, itemValue);
                            });
                            return null;
                        }
                    });
                }
            }
        }
    }

}
