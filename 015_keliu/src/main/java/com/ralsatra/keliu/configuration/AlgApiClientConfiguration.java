/*
 * Builds two AlgApiClient beans from the ws.url and ws.featureUrl properties, one named
 * algApiClientComparison and one named algApiClientFeature. Each bean is created only when its own
 * property is present, so a caller injecting one of them by name must be ready for it to be
 * absent.
 */
package com.ralsatra.keliu.configuration;

import com.ralsatra.keliu.websocket.AlgApiClient;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AlgApiClientConfiguration {

    /**
     * The empty default keeps value injection from failing when the property is missing; in that
     * case the matching bean method below is not called at all.
     */
    @Value("${ws.url:}")
    private String url;

    @Value("${ws.featureUrl:}")
    private String featureUrl;

    @Bean("algApiClientComparison")
    @ConditionalOnProperty(name = "ws.url")
    public AlgApiClient AlgApiClientComparisonConfig() {
        return new AlgApiClient(url);
    }
    @Bean("algApiClientFeature")
    @ConditionalOnProperty(name = "ws.featureUrl")
    public AlgApiClient AlgApiClientFeatureConfig() {
        return new AlgApiClient(featureUrl);
    }
}
