/*
 * Starts two independent netty listeners on configured ports, each with its own boss and worker
 * groups collected in groups, and shuts all of them down when the bean is destroyed.
 */
package com.ralsatra.keliu.netty;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Two servers: start() is the TCP fan-out proxy (NettyRunner), run() the device-control server
 * (DeviceControlApp). Each binds its own port and returns once bound; netty's threads serve it.
 */
@Component
public class NettyServer {
    private static final Logger log = LoggerFactory.getLogger(NettyServer.class);

    @Value("${proxy.port}")
    private int proxyPort;
    @Value("${device.control.port}")
    private int controlPort;
    @Autowired
    private ClientManager clientManager;

    /**
     * Shared by bind and stop, both synchronized on this object, so a listener cannot be added
     * while stop is walking the list.
     */
    private final List<EventLoopGroup> groups = new ArrayList<>();

    public void start() {
        bind(proxyPort, new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                // Each accepted connection gets a new ServerHandler, and all of them share the one
                // ClientManager.
                ch.pipeline().addLast(new ServerHandler(clientManager));
            }
        });
    }

    public void run() {
        bind(controlPort, new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                // Inbound data passes the handlers in the order they were added, so DeviceHandler
                // sees what MessageCodec produced.
                ch.pipeline().addLast(new MessageCodec(), new DeviceHandler());
            }
        });
    }

    private synchronized void bind(int port, ChannelInitializer<SocketChannel> initializer) {
        EventLoopGroup boss = new NioEventLoopGroup(1);
        EventLoopGroup worker = new NioEventLoopGroup();
        groups.add(boss);
        // The groups are recorded before binding, so stop still shuts them down if the bind below
        // fails.
        groups.add(worker);
        new ServerBootstrap().group(boss, worker).channel(NioServerSocketChannel.class)
                .childHandler(initializer).bind(port).syncUninterruptibly();
        log.info("netty server listening on port {}", port);
    }

    @PreDestroy
    public synchronized void stop() {
        // shutdownGracefully only starts the shutdown and does not wait for it to finish.
        groups.forEach(EventLoopGroup::shutdownGracefully);
    }
}
