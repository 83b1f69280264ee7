package com.ralsatra.keliu.configuration;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.commons.util.InetUtils;
import org.springframework.cloud.commons.util.InetUtilsProperties;
import org.springframework.stereotype.Component;

/**
 * The alarm client's settings (client.*): the look-back window in minutes, the alarm repeat delay
 * in hours, the monitored version (6.0 or 5.3), the monitoring platform's address and this client's name.
 */
@Data
@Component
@ConfigurationProperties("client")
public class ClientConfig {
    private Long during;
    private Long delay;
    private String version;
    private String target;
    private String name;

    /**
     * This machine's first non-loopback address (spring-cloud-commons falls back to the host's own
     * address, then to 127.0.0.1).
     */
    public String getLocalAddress() {
        try (InetUtils inetUtils = new InetUtils(new InetUtilsProperties())) {
            return inetUtils.findFirstNonLoopbackHostInfo().getIpAddress();
        }
    }
}
