/*
 * Starts the Spring Boot application with scheduling enabled and supplies the preferred JSON
 * mapper for the whole context.
 */
package com.ralsatra.keliu;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@SpringBootApplication
public class FormatApp {
    public static void main(String[] args) {
        try {
            SpringApplication.run(FormatApp.class, args);
        } catch (Exception e) {
            // A startup failure is only printed to standard error, and main then returns normally.
            e.printStackTrace();
        }
    }

    @Primary
    @Bean
    public ObjectMapper objectMapper(Jackson2ObjectMapperBuilder builder) {
        // Fields holding null are left out of the serialized JSON instead of being written as
        // null.
        builder.serializationInclusion(JsonInclude.Include.NON_NULL);
        // false builds a plain JSON mapper rather than an XML one, and @Primary makes it win over
        // any other ObjectMapper bean.
        return builder.createXmlMapper(false).build();
    }
}
