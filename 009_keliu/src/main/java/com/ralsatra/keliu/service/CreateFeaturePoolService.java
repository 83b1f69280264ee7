package com.ralsatra.keliu.service;

import com.ralsatra.keliu.websocket.AlgApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Creates an empty feature pool on the algorithm server. The reply carries errCode 20 when the
 * pool already exists; null means no client, no reply or a failed call.
 */
@Service
public class CreateFeaturePoolService {

    private final Logger logger = LoggerFactory.getLogger(CreateFeaturePoolService.class);

    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;

    public JSONObject createFeaturePool(String poolName) {
        if (algApiClientComparison == null) {
            return null;
        }
        try {
            JSONObject response = algApiClientComparison.addPersonPool(poolName, 2, new ArrayList<>(), new HashMap<>()).get(120, TimeUnit.SECONDS);
            logger.info("创建特征库{}:{}", poolName, response);
            return response;
        } catch (Exception e) {
            logger.error("创建特征库" + poolName + "失败", e);
            return null;
        }
    }
}
