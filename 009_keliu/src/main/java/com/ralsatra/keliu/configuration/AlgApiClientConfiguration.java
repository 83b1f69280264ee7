/*
 * Registers up to two AlgApiClient beans, each built from its own websocket URL property. Each
 * bean is created only when its property is defined and not "false", so the context may hold
 * either, both or neither.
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
     * The empty default keeps injection from failing when the property is absent; the matching
     * bean is then skipped by its condition.
     */
    @Value("${ws.url:}")
    private String url;
    @Value("${ws.featureUrl:}")
    private String featureUrl;

    @Bean("algApiClientComparison")
    @ConditionalOnProperty(name = "ws.url")
    public AlgApiClient algApiClientComparisonConfig(){
        AlgApiClient algApiClient = new AlgApiClient(url);
        return algApiClient;
    }


    @Bean("algApiClientFeature")
    @ConditionalOnProperty(name = "ws.featureUrl")
    public AlgApiClient algApiClientFeatureConfig(){
        AlgApiClient algApiClient = new AlgApiClient(featureUrl);
        return algApiClient;
    }


}
