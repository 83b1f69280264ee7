/*
 * Runs a task while holding a Redisson distributed lock. All overloads funnel into the
 * five-argument form, which uses seconds by default, and either waits without limit or tries for a
 * bounded time.
 */
package com.ralsatra.keliu.service;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * redisson锁
 */
@Service
public class RedissonService {

    private static final Logger log = LoggerFactory.getLogger(RedissonService.class);

    @Resource
    private RedissonClient redissonClient;

    public void lockAndRun(String lockName, Long leaseTime, Runnable runnable){
        lockAndRun(lockName, leaseTime, TimeUnit.SECONDS,runnable );
    }

    public void lockAndRun(String lockName, Long tryTime, Long leaseTime, Runnable runnable){
        lockAndRun(lockName, tryTime, leaseTime, TimeUnit.SECONDS,runnable );
    }

    /**
     * The long-cast arguments resolve to the Long tryTime, Long leaseTime overload, so the int
     * version also uses a try time in seconds.
     */
    public void lockAndRun(String lockName, int tryTime, int leaseTime, Runnable runnable){
        lockAndRun(lockName, (long) tryTime, (long) leaseTime, runnable);
    }

    /**
     * Passing a null tryTime selects the blocking lock path.
     */
    public void lockAndRun(String lockName, Long leaseTime,TimeUnit timeUnit, Runnable runnable){
        lockAndRun(lockName, null, leaseTime, timeUnit, runnable);
    }

    /**
     * 如果获取到了锁就执行runnable
     */
    public void lockAndRun(String lockName,Long tryTime, Long leaseTime, TimeUnit timeUnit, Runnable runnable){
        RLock lock = redissonClient.getLock(lockName);
        try{
            boolean isLock = true;
            //1.获得锁
            if(tryTime != null){
                // tryLock returns false after waiting up to tryTime without getting the lock, and
                // the runnable is then skipped with no log entry.
                isLock = lock.tryLock(tryTime, leaseTime, timeUnit);
            }else{
                // This blocks until the lock is held; leaseTime makes Redisson release it on its
                // own once the lease expires.
                lock.lock(leaseTime, timeUnit);
            }
            //2. 如果获得了锁则执行runnable
            if (isLock){
                try {
                    runnable.run();
                } catch (Exception e) {
                    log.error("runnable出错", e);
                }
                lock.unlock();
            }
        }catch (Exception e){
            // An interrupt during tryLock or a failure in unlock ends here and is only logged.
            log.error("分布式锁出错", e);
        }

    }
}
