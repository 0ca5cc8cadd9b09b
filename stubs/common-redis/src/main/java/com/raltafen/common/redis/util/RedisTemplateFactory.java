package com.raltafen.common.redis.util;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * Stand-in for the product's shared Redis helpers: a ready template with plain String keys.
 */
public class RedisTemplateFactory {

    public static <T> RedisTemplate<String, T> getRedisTemplate(RedisConnectionFactory connectionFactory,
            RedisSerializer<T> valueSerializer) {
        RedisTemplate<String, T> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        template.setKeySerializer(new StringRedisSerializer());
        template.setValueSerializer(valueSerializer);
        template.afterPropertiesSet();
        return template;
    }
}
