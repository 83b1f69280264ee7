/*
 * Static registry shared by the Netty side and ForwardController. It maps serial numbers to live
 * channels and also holds last heartbeat times, pending replies keyed by message id, and device
 * details. Channel lookups and changes go through one ReentrantLock, while the other maps are
 * public fields. A request reaches a device through sendMessage on the registered channel, and its
 * reply is read from ID_DATA_MAP.
 */
package com.ralsatra.keliu.netty;

import com.ralsatra.keliu.model.DeviceInfo;
import com.ralsatra.keliu.model.Message;

import io.netty.channel.Channel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备到Channel映射，
 */
public class ChannelGroup {
    private static Logger log = LoggerFactory.getLogger(ChannelGroup.class);

    private static Lock LOCK = new ReentrantLock();

    /**
     * A later registration under the same serial number replaces the earlier channel.
     */
    private static final Map<String, Channel> SERIAL_NUM_CHANNEL_MAP = new LinkedHashMap<>();

    /**
     * Last heartbeat time in ms per serial number; ForwardController drops a device whose entry is
     * more than 5 minutes old.
     */
    public static final Map<String, Long> HEART_BEAT_MAP = new LinkedHashMap<>();

    /**
     * Message id to reply JSON; a null value marks a request that ForwardController is still
     * waiting on.
     */
    public static final LinkedHashMap<Integer, String> ID_DATA_MAP = new LinkedHashMap<>();

    /**
     * getSerialNumList looks up entries here, so a registered device with no details shows up as
     * null.
     */
    public static final LinkedHashMap<String, DeviceInfo> DEVICE_INFO_MAP = new LinkedHashMap<>();
    public static void registered(String serialNum, Channel channel) {
        try{
            LOCK.lock();
            SERIAL_NUM_CHANNEL_MAP.put(serialNum, channel);
        } finally {
            LOCK.unlock();
        }
        log.info("设备注册成功:{}", serialNum);
    }

    public static void sendMessage(String serialNum, Message msg) throws InterruptedException {
        Channel channel;
        try {
            LOCK.lock();
            channel = SERIAL_NUM_CHANNEL_MAP.get(serialNum);
        } finally {
            LOCK.unlock();
        }
        // The channel is read under the lock but written outside it; sync waits for the write to
        // finish and rethrows its failure.
        channel.writeAndFlush(msg).sync();
    }

    public static void unregistered(Channel channel) {
        try {
            LOCK.lock();
            for (Map.Entry<String, Channel> entry : SERIAL_NUM_CHANNEL_MAP.entrySet()) {
                // Channels are matched by their id string. Returning right after the removal stops
                // the loop before it runs on the changed map.
                if (entry.getValue().id().toString().equals(channel.id().toString())) {
                    SERIAL_NUM_CHANNEL_MAP.remove(entry.getKey());
                    log.info("设备{}下线", entry.getKey());
                    return;
                }
            }
        } finally {
            LOCK.unlock();
        }

    }



    public static String getSerialnum(Channel channel) {
        try {
            LOCK.lock();
            for (Map.Entry<String, Channel> entry : SERIAL_NUM_CHANNEL_MAP.entrySet()) {
                if (entry.getValue().id().toString().equals(channel.id().toString())) {
                    return entry.getKey();
                }
            }
        } finally {
            LOCK.unlock();
        }

        return null;
    }

    public static Channel getChannel(String serialNum) {
        try {
            LOCK.lock();
            return SERIAL_NUM_CHANNEL_MAP.get(serialNum);
        } finally {
            LOCK.unlock();
        }
    }

    public static List<DeviceInfo> getSerialNumList() {
        try {
            LOCK.lock();
            // Devices are listed in first-registration order, since re-registering a key in a
            // LinkedHashMap keeps its place.
            return SERIAL_NUM_CHANNEL_MAP.keySet().stream()
                     .map(DEVICE_INFO_MAP::get)
                    .collect(Collectors.toList());
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Removes only the channel mapping; heartbeat and device details stay in their maps.
     */
    public static void unregistered(String serialnum) {
        try {
            LOCK.lock();
            SERIAL_NUM_CHANNEL_MAP.remove(serialnum);
        } finally {
            LOCK.unlock();
        }

    }
}
