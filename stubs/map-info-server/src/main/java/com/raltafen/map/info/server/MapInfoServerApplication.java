package com.raltafen.map.info.server;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * Stand-in for the map-info service, which belongs to another part of the product: serves
 * MapInfoApi over Dubbo from a map data file. Its settings are map-info-server.properties, so they
 * do not hide the provider's application.properties on one classpath.
 */
@SpringBootApplication
public class MapInfoServerApplication {
    public static void main(String[] args) {
        new SpringApplicationBuilder(MapInfoServerApplication.class)
                .properties("spring.config.name=map-info-server")
                .web(WebApplicationType.NONE)
                .run(args);
    }
}
