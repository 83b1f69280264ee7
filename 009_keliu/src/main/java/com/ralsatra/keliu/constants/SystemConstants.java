package com.ralsatra.keliu.constants;

/**
 * Constants of the batch core.
 */
public class SystemConstants {

    /**
     * A device whose last heartbeat (hash device:lastALiveTime) is at most this old counts as online.
     */
    public static final long DEVICE_ALIVE_CHECK_MILLIS = 5 * 60 * 1000L;
}
