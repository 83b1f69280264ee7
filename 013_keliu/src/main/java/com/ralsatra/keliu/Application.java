/*
 * Starts the Spring Boot application with Redis auto-configuration excluded and scheduling
 * enabled. Once the context is ready, run fills two shared caches in Global: the IP-to-mall map
 * from configuration, and the username-to-user map from the database. Request handlers such as
 * DeviceController look up the caller's account in that user map, so it must be filled before
 * requests arrive.
 */
package com.ralsatra.keliu;

import com.ralsatra.keliu.dao.InitDao;
import com.ralsatra.keliu.dao.UserDao;
import com.ralsatra.keliu.model.User;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisRepositoriesAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(exclude = {RedisAutoConfiguration.class, RedisRepositoriesAutoConfiguration.class})
@ComponentScan(basePackages = "com.ralsatra.*")
@EnableAutoConfiguration
@EnableScheduling
public class Application implements CommandLineRunner {

    static {
        // Static initializers run in textual order, so this property is set before the logger
        // field below is created.
        System.setProperty("Log4jContextSelector", "org.apache.logging.log4j.core.async.AsyncLoggerContextSelector");
    }

    private static final Logger log = LoggerFactory.getLogger(Application.class);

    @Autowired
    private InitDao initDao;

    @Autowired
    private UserDao userDao;

    // SpEL evaluates the text of the mall property as an inline map literal, such as {'k':'v'}.
    @Value("#{${mall}}")
    private Map<String, String> mallMap;


    public static void main(String[] args) {
        try {
            SpringApplication.run(Application.class, args);
        } catch (Exception e) {
            e.printStackTrace();
            // Startup failures are printed and logged here instead of propagating out of main.
            log.error("程序异常退出", e);
        }
    }

    @Override
    public void run(String... strings) throws Exception {
        // Configured entries overwrite any existing entry with the same key.
        Global.IP_MALL_MAP.putAll(mallMap);

        List<User> users = userDao.findAllUser();
        // The cache is keyed by username, so if two users share a name, the one later in the list
        // wins. Users added after startup are not loaded by this call.
        users.forEach(user -> Global.USERNAME_ACCOUNT_MAP.put(user.getUsername(), user));
        log.info("---------------------------------启动-------------------------------");
        log.info("---------------------------------启动-------------------------------");
    }

}
