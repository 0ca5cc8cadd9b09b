package com.raltafen.common.redis.serializers;

import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;

/**
 * Stand-in for the product's shared Redis value serializer: stores values of one class as JSON,
 * through fastjson's own serializer.
 */
public class Fastjson2JsonRedisSerializer<T> extends FastJsonRedisSerializer<T> {

    public Fastjson2JsonRedisSerializer(Class<T> type) {
        super(type);
    }
}
