/*
 * Entry point that passes its command-line arguments unchanged to SpringApplication.run, with
 * com.ralsatra.keliu.Application as the configuration class.
 */
package com.ralsatra.keliu.application;

import org.springframework.boot.SpringApplication;

public class Application {

    static Object lock = new Object();

    /**
     * Starts the program's one context (com.ralsatra.keliu.Application).
     */
    public static void main( String[] args ) throws Exception {
        SpringApplication.run(com.ralsatra.keliu.Application.class, args);
    }
}
