/*
 * Registers a Redis template for Route values. It is built by a shared factory on top of the
 * connection factory that the imported Redis auto-configuration supplies.
 */
package com.raltafen.route.service.provider.config;

import com.raltafen.common.redis.serializers.Fastjson2JsonRedisSerializer;
import com.raltafen.common.redis.util.RedisTemplateFactory;
import com.raltafen.route.service.model.Route;

import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;

@Configuration
@Import({RedisAutoConfiguration.class})
public class RedisConfig {

    @Bean
    RedisTemplate<String, Route> routeRedisTemplate(RedisConnectionFactory redisConnectionFactory) {
        // The Fastjson2 serializer is given Route.class as its target type; how keys are
        // serialized is left to the factory.
        return RedisTemplateFactory.getRedisTemplate(redisConnectionFactory, new Fastjson2JsonRedisSerializer(Route.class));
    }
}
