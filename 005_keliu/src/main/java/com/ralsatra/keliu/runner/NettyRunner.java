/*
 * As a Spring Boot CommandLineRunner bean, run is called once after the application context
 * starts, and it starts the injected NettyServer.
 */
package com.ralsatra.keliu.runner;

import com.ralsatra.keliu.netty.ClientManager;
import com.ralsatra.keliu.netty.NettyServer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class NettyRunner implements CommandLineRunner {
    @Autowired
    private ClientManager clientManager;
    @Autowired
    private NettyServer nettyServer;



    @Override
    public void run(String... args) throws Exception {

        nettyServer.start();

    }
}
