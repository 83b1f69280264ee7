/*
 * Handles decoded frames from device connections and keeps the shared ChannelGroup maps current. A
 * register frame ties a serial number to its channel and device info, and a reply fills the slot
 * of the msgId that a sender is waiting on. Any frame from a registered channel refreshes that
 * device's heartbeat time. When the channel closes, including after an error, its registration is
 * removed.
 */
package com.ralsatra.keliu.netty;

import com.ralsatra.keliu.enums.CodeEnum;
import com.ralsatra.keliu.model.DeviceInfo;
import com.ralsatra.keliu.model.Message;
import com.ralsatra.keliu.util.Util;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Frames from a device: a register frame (JSON serialNum, deviceType) maps the serial number to the
 * channel; every frame of a registered device is its heartbeat; a frame whose msgId is awaited is
 * the device's reply to that command.
 */
public class DeviceHandler extends SimpleChannelInboundHandler<Message> {
    private static final Logger log = LoggerFactory.getLogger(DeviceHandler.class);

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Message msg) throws Exception {
        String data = new String(msg.getData(), StandardCharsets.UTF_8);
        if (msg.getCommand() == CodeEnum.COMMAND_REGISTERED.value) {
            HashMap info = Util.json2Map(data);
            String serialNum = (String) info.get("serialNum");
            String ip = ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();
            // The IP is taken from the connection's remote address, not from the frame data.
            ChannelGroup.DEVICE_INFO_MAP.put(serialNum, new DeviceInfo(serialNum, ip, (String) info.get("deviceType")));
            ChannelGroup.registered(serialNum, ctx.channel());
        } else if (ChannelGroup.ID_DATA_MAP.containsKey(msg.getMsgId())) {
            ChannelGroup.ID_DATA_MAP.put(msg.getMsgId(), data);
        }
        // This runs after registration, so the register frame itself already sets the device's
        // first heartbeat.
        String serialNum = ChannelGroup.getSerialnum(ctx.channel());
        if (serialNum != null) {
            ChannelGroup.HEART_BEAT_MAP.put(serialNum, System.currentTimeMillis());
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        ChannelGroup.unregistered(ctx.channel());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        log.error("device connection failed", cause);
        // Closing makes Netty fire channelInactive, which unregisters the device.
        ctx.close();
    }
}
