/*
 * Starts the route provider's Spring context with no embedded web server. JDBC data source and JPA
 * auto-configuration are excluded, so startup needs no database settings.
 */
package com.raltafen.route.service.provider;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;

@SpringBootApplication(exclude = {
        DataSourceAutoConfiguration.class,
        HibernateJpaAutoConfiguration.class
})
public class RouteServiceProviderApplication {
    public static void main(String[] args) {
        new SpringApplicationBuilder(RouteServiceProviderApplication.class)
                .web(WebApplicationType.NONE)
                .run(args);
    }
}
