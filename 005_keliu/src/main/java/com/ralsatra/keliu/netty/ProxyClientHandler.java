/*
 * Handles data read on a proxy client's connection. Only a handler built with type 1, the master
 * connection in createProxyClients, forwards what it reads; reads with type 2 are dropped.
 * Forwarding copies the bytes into a new buffer and writes it to the entries of
 * ServerHandler.channels whose id matches the client's proxy channel. Lifecycle callbacks only
 * print, and an exception prints its stack trace and closes the connection.
 */
package com.ralsatra.keliu.netty;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class ProxyClientHandler extends SimpleChannelInboundHandler{
    private int type;
    private ProxyClient client;

    public ProxyClientHandler(ProxyClient client,int type){
        this.client = client;
        this.type = type;
    }


    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        System.out.println("handlerAdded");
    }
    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        System.out.println("handlerRemoved");
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        System.out.println("channelActive");

    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        System.out.println("channelInactive");
    }


    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        cause.printStackTrace();
        ctx.close();
    }


    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, Object msg) throws Exception {
        if(type==1){
            ByteBuf buf = (ByteBuf) msg;
            // A copy is needed because SimpleChannelInboundHandler releases msg after channelRead0
            // returns, before the asynchronous write could use it.
            ByteBuf byteBuf = ByteBufAllocator.DEFAULT.buffer();
            byteBuf.writeBytes(buf);
            ServerHandler.channels.writeAndFlush(byteBuf, channel -> {
                if (channel.id().asLongText().equals(client.getProxyChannel().id().asLongText())){
                    return true;
                }
                return false;
            });
        }
    }
}
