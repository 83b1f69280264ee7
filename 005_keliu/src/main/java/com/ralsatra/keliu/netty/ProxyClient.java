package com.ralsatra.keliu.netty;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One upstream connection of the proxy: type 1 is the master (its replies go back to the device),
 * type 2 a slave.
 */
public class ProxyClient {
    private static final Logger log = LoggerFactory.getLogger(ProxyClient.class);
    private static final EventLoopGroup GROUP = new NioEventLoopGroup();

    private final String ip;
    private final int port;
    private final int type;
    private Channel proxyChannel;
    private volatile Channel serverChannel;

    public ProxyClient(String ip, int port, int type) {
        this.ip = ip;
        this.port = port;
        this.type = type;
    }

    /**
     * Connects and waits for it, so the device's first bytes already find the upstream channel.
     * A failed connection is logged and the client stays unconnected, so sendAll skips it.
     */
    public void start() {
        ChannelFuture future = new Bootstrap().group(GROUP).channel(NioSocketChannel.class)
                .handler(new ProxyClientHandler(this, type)).connect(ip, port).awaitUninterruptibly();
        if (future.isSuccess()) {
            serverChannel = future.channel();
        } else {
            log.error("cannot connect to {}:{}", ip, port, future.cause());
        }
    }

    public void disconnect() {
        if (serverChannel != null) {
            serverChannel.close();
        }
    }

    public Channel getProxyChannel() {
        return proxyChannel;
    }

    public void setProxyChannel(Channel proxyChannel) {
        this.proxyChannel = proxyChannel;
    }

    public Channel getServerChannel() {
        return serverChannel;
    }
}
