package com.ralsatra.keliu.netty;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * One upstream connection of the proxy: type 1 is the master (its replies go back to the device),
 * type 2 a slave.
 */
public class ProxyClient {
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
     */
    public void start() {
        serverChannel = new Bootstrap().group(GROUP).channel(NioSocketChannel.class)
                .handler(new ProxyClientHandler(this, type)).connect(ip, port).syncUninterruptibly().channel();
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
