/*
 * Publishes one RestTemplate bean built from Spring Boot's injected RestTemplateBuilder, so any
 * customizers on the builder apply to it and other beans can inject it by type.
 */
package com.ralsatra.keliu.configuration;

import javax.annotation.Resource;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class config {
    @Resource
    RestTemplateBuilder restTemplateBuilder;

    @Bean
    public RestTemplate restTemplate() {
        return restTemplateBuilder.build();
    }

}
