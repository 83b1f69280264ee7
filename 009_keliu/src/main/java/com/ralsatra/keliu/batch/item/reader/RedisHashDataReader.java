/*
 * Serves one Redis hash per read: the entries of a key matching the pattern, plus a redisKey entry
 * naming that key. Each thread fetches the matching keys once, caches them in a ThreadLocal and
 * removes each key it returns. When none are left it clears the cache and returns null, so the
 * next read fetches again. With setDel(true) each hash is renamed, read and deleted.
 */
package com.ralsatra.keliu.batch.item.reader;

import com.ralsatra.keliu.model.License;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamReader;
import org.springframework.data.redis.connection.DataType;
import org.springframework.data.redis.core.RedisTemplate;

public class RedisHashDataReader implements ItemStreamReader<Map<String,Object>> {
    private String keyPattern = "";
    private RedisTemplate redisTemplate;
    private Logger logger = LoggerFactory.getLogger(RedisHashDataReader.class);

    public RedisHashDataReader(RedisTemplate redisTemplate, String keyPattern) {
        this.keyPattern = keyPattern;
        this.redisTemplate = redisTemplate;

    }

    /**
     * Holds each thread's key set from its last fetch, which shrinks as hashes are returned; null
     * makes the next read query Redis.
     */
    private  ThreadLocal<Set<String>> keysThreadLocal = new ThreadLocal<>();

    @Override
    public Map read() throws Exception {
       // A false License.isValid() ends the input before any Redis call is made.
       if(!License.isValid()){
            //License失效
            return null;
        }
        Set<String> keys= keysThreadLocal.get();
        if(keys ==null){
            keys = redisTemplate.keys(keyPattern);

            // An empty result is not cached, so each later read queries Redis again.
            if (keys == null || keys.isEmpty()) {
                return null;
            }
            keysThreadLocal.set(keys);
        }
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()){
            String keyStr = iterator.next();
            Map <Object, Object> entries = null;
            try {
                DataType dataType = redisTemplate.type(keyStr);
                // Keys of any other type are passed over but left in the set. With hash a and
                // string b, the first read returns a, and the second skips b, clears the cache and
                // returns null.
                if (dataType == DataType.HASH) {
                    if(needDel){
                        //重命名Key 并获取对应的Hash值
                        String processKey = keyStr;
                        // A key that already contains process is used as its own process key, and
                        // redisKey still names the key as it was fetched.
                        if(!keyStr.contains("process")){
                            processKey = keyStr +":process";
                        }
                        redisTemplate.rename(keyStr,processKey);
                        entries = redisTemplate.boundHashOps(processKey).entries();
                        redisTemplate.delete(processKey);
                    }else{
                        entries = redisTemplate.boundHashOps(keyStr).entries();
                    }
                    entries.put("redisKey",keyStr);
                    iterator.remove();
                    return entries;
                }
            } catch (Exception e) {
                // A failing key is logged and kept in the set, and the loop moves on to the next
                // key.
                logger.error("读取"+keyStr +"失败" , e);
                e.printStackTrace();
            }
        }
        keysThreadLocal.remove();
        return null;
    }

    public RedisTemplate getRedisTemplate() {
        return redisTemplate;
    }

    public void setRedisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /**
     * Stores no position in the ExecutionContext, so a restarted step begins with a fresh key
     * fetch.
     */
    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {

    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {

    }

    @Override
    public void close() throws ItemStreamException {

    }

    public String getKeyPattern() {
        return keyPattern;
    }

    public void setKeyPattern(String keyPattern) {
        this.keyPattern = keyPattern;
    }


    /**
     * Defaults to plain reads that leave each hash in Redis.
     */
    private boolean needDel = false;
    //读取的时候是否需要删除对应的key
    public void setDel(boolean needDel) {
        this.needDel = needDel;
    }
}
