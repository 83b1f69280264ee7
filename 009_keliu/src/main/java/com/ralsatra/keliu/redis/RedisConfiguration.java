package com.ralsatra.keliu.redis;

import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.redisson.config.SingleServerConfig;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * The one RedisTemplate (String keys and hash keys, kryo values and hash values) and the Redisson
 * client for locks, both on the Redis of the spring.redis.* properties.
 */
@Configuration
public class RedisConfiguration {

    @Value("${spring.redis.host:localhost}")
    private String host;
    @Value("${spring.redis.port:6379}")
    private int port;
    @Value("${spring.redis.password:}")
    private String password;

    /**
     * Declared as RedisTemplate<String, String> and primary so that both raw "RedisTemplate" and
     * "RedisTemplate<String, String>" injection points get this bean rather than Boot's
     * stringRedisTemplate; a <Object, Object> declaration would not match the latter.
     */
    @Bean("redisTemplate")
    @Primary
    public RedisTemplate<String, String> redisTemplate(RedisConnectionFactory redisConnectionFactory) {
        RedisTemplate<String, String> template = new RedisTemplate<>();
        template.setConnectionFactory(redisConnectionFactory);
        template.setKeySerializer(new StringRedisSerializer());
        template.setHashKeySerializer(new StringRedisSerializer());
        template.setValueSerializer(new KryoRedisSerializer<>());
        template.setHashValueSerializer(new KryoRedisSerializer<>());
        return template;
    }

    @Bean(destroyMethod = "shutdown")
    public RedissonClient redissonClient() {
        Config config = new Config();
        SingleServerConfig server = config.useSingleServer().setAddress("redis://" + host + ":" + port);
        if (!password.isEmpty()) {
            server.setPassword(password);
        }
        return Redisson.create(config);
    }
}
