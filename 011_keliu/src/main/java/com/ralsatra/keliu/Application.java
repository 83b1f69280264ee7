/*
 * Starts the Spring Boot application with scheduling enabled. Once the context is up, it copies
 * configured timing, version and target values into static fields on Global. It ends the process
 * when no local address is configured.
 */
package com.ralsatra.keliu;

import com.ralsatra.keliu.configuration.ClientConfig;
import com.ralsatra.keliu.util.Util;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class Application implements CommandLineRunner {

    private static final Logger log = LoggerFactory.getLogger(Application.class);

    @Autowired
    private ClientConfig config;

    public static void main(String[] args) {
        try {
            // A startup failure is printed here rather than rethrown, so main returns normally.
            SpringApplication.run(Application.class, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run(String... args) throws Exception {
        // The configured during is read as minutes and delay as hours, and both are stored as
        // milliseconds; for example, a during of 30 becomes 1800000.
        Global.DURING = TimeUnit.MINUTES.toMillis(config.getDuring());
        Global.DELAY = TimeUnit.HOURS.toMillis(config.getDelay());
        Global.CLIENT_VERSION = config.getVersion();
        Global.TARGET_HOST = config.getTarget();
        String ip = config.getLocalAddress();
        // An empty local address stops the JVM with status -1, even though the context has already
        // started.
        if (Util.isEmpty(ip)) {
            log.error("无法获取本机ip地址,系统退出!!!!!!!!!!!!!!!!!!!!!!!!");
            System.exit(-1);
        }
    }
}
