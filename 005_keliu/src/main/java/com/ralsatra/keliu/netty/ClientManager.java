/*
 * Keeps, for each incoming client channel, the list of outbound proxy clients opened for it, keyed
 * by the channel id's long text. createProxyClients reads the master host:port and the
 * comma-separated slaver entries, registers one client of type 1 for the master and one of type 2
 * for each non-blank slaver, and starts each one. sendAll copies a buffer to every registered
 * client's server channel. removeProxyClients drops the map entry and disconnects that channel's
 * clients.
 */
package com.ralsatra.keliu.netty;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ClientManager {

    @Value("${proxy.master}")
    private String master;
    /**
     * The property is split on commas, so "a:1,b:2" gives two entries, while an empty property
     * gives one blank entry that createProxyClients skips.
     */
    @Value("#{'${proxy.slaver}'.split(',')}")
    private String[] slavers;

    public Map<String,List<ProxyClient>> clientMap = new ConcurrentHashMap<>();


    public void sendAll(String clientChannelId, Object o) {
        List<ProxyClient> proxyClients = clientMap.get(clientChannelId);
        if (proxyClients != null) {
            ByteBuf buf = (ByteBuf) o;
            // writeBytes(buf) advances buf's reader index, so each client resets it to this mark
            // first; without the reset only the first client would receive data.
            buf.markReaderIndex();
            proxyClients.forEach(client -> {
                buf.resetReaderIndex();
                // A client whose server channel is still null is skipped and gets none of this
                // message.
                if (client.getServerChannel() != null) {
                    ByteBuf byteBuf = ByteBufAllocator.DEFAULT.buffer();
                    byteBuf.writeBytes(buf);
                    client.getServerChannel().writeAndFlush(byteBuf);
                }
            });
        }
    }

    public void removeProxyClients(String clientChannelId) {
        List<ProxyClient> proxyClients = clientMap.remove(clientChannelId);
        if (proxyClients != null) {
            proxyClients.forEach(client -> {
                client.disconnect();
            });
        }
    }

    public void createProxyClients(Channel clientChannle){
        //建立 1条 主动链接 与全量个 被动链接。
        // 1代表主动 2代表被动
        String[] items = master.split(":");
        // A value with no colon, or with more than one colon, fails here instead of producing a
        // wrong host or port.
        if(items.length!=2){
            throw new RuntimeException("master config is error:"+master);
        }
        // parseInt throws NumberFormatException for a non-numeric port, and that propagates to the
        // caller.
        ProxyClient proxyClient = createProxyClient(clientChannle,items[0],Integer.parseInt(items[1]),1);
        proxyClient.start();
        for(int i=0;i<slavers.length;i++){
            if(slavers[i].trim().isEmpty()){
                continue;
            }
            items = slavers[i].split(":");
            if(items.length!=2){
                throw new RuntimeException("salver "+i+" config is error:"+slavers[i]);
            }
            proxyClient = createProxyClient(clientChannle,items[0],Integer.parseInt(items[1]),2);
            proxyClient.start();
        }


    }

    public ProxyClient createProxyClient(Channel clientChannel, String ip, int port,int type){
        ProxyClient proxyClient = new ProxyClient(ip,port,type);
        proxyClient.setProxyChannel(clientChannel);
        // The list is created on the first client for a channel, and later calls append to it.
        List<ProxyClient> proxyClients = clientMap.get(clientChannel.id().asLongText());
        if(proxyClients == null){
            proxyClients = new ArrayList<>();
            clientMap.put(clientChannel.id().asLongText(),proxyClients);
        }
        proxyClients.add(proxyClient);
        return proxyClient;
    }





}
