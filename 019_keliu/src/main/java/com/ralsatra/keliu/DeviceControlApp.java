/*
 * Boots the Spring application, scanning the com.ralsatra packages, and starts the injected
 * NettyServer once the context is ready, so the device socket server runs alongside the HTTP
 * controllers.
 */
package com.ralsatra.keliu;

import com.ralsatra.keliu.netty.NettyServer;

import javax.annotation.Resource;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;

@ComponentScan(basePackages = {"com.ralsatra.*"})
@EnableAutoConfiguration
public class DeviceControlApp implements CommandLineRunner {

    @Resource
    private NettyServer nettyServer;

    public static void main(String[] args) {
        try{
            SpringApplication.run(DeviceControlApp.class, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run(String... strings) {
        // Spring Boot calls this after the context is refreshed; the command-line arguments are
        // ignored.
        nettyServer.run();
    }
}
