package com.ralsatra.keliu.face;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.runner.FeaturePoolClearJob;
import com.ralsatra.keliu.service.CreateFeaturePoolService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import stubs.AlgorithmServer;

/**
 * The daily pool cleanup: a dated pool of an unknown mall is kept for 3 days, so one of 10 days
 * ago is deleted on the algorithm server and one of today stays.
 */
class FeaturePoolClearJobTest extends ContextTest {

    @Resource
    private FeaturePoolClearJob featurePoolClearJob;
    @Resource
    private CreateFeaturePoolService createFeaturePoolService;

    @Test
    void poolsOlderThanTheKeepDaysAreDeleted() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String old = "keliu_custompool_" + format.format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10))) + "_C3OLD";
        String recent = "keliu_custompool_" + format.format(new Date()) + "_C3OLD";
        createFeaturePoolService.createFeaturePool(old);
        createFeaturePoolService.createFeaturePool(recent);

        featurePoolClearJob.execute();

        assertFalse(AlgorithmServer.POOLS.containsKey(old));
        assertTrue(AlgorithmServer.POOLS.containsKey(recent));
    }
}
