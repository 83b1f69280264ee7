package com.ralsatra.keliu.batch.item.reader;

import java.util.ArrayList;
import java.util.Set;

import org.springframework.batch.item.database.AbstractPagingItemReader;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ZSetOperations;

public class RedisZSetPageReader<T> extends AbstractPagingItemReader<ZSetOperations.TypedTuple<T>> {

    private RedisTemplate redisTemplate;

    private String key;

    private volatile double startScore = 0;

    public RedisZSetPageReader(RedisTemplate redisTemplate, String key, double startScore) {
        this.redisTemplate = redisTemplate;
        this.key = key;
        this.startScore = startScore;
    }

    @Override
    protected void doReadPage() {
        //从小到大
        double min = startScore + 1.0;
        // Pages cover consecutive runs of pageSize tuples with scores from startScore + 1 upward: with
        // startScore 100, page 2 and pageSize 10, this reads the 21st to 30th tuples from score 101.
        double max = Double.POSITIVE_INFINITY;
        Set<ZSetOperations.TypedTuple<T>> zSet = redisTemplate.opsForZSet()
                .rangeByScoreWithScores(key, min, max, (long) getPage() * getPageSize(), getPageSize());
        if (results == null) {
            results = new ArrayList<>();
        }
        // Clearing first keeps only this page's tuples in the buffer the base class reads from.
        results.clear();
        results.addAll(zSet);
    }

    @Override
    protected void doJumpToPage(int itemIndex) {
    }
}
