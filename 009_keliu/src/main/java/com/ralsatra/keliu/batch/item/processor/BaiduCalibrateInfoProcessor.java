/*
 * Batch processor that replaces a face record's age and gender with values computed by the
 * algorithm service. It does this only when the mall's calibrate setting is "1". The mall settings
 * are loaded into the step's ExecutionContext in open/update, and process reads them back from
 * there. For the first non-blank picture name it loads the image bytes and any stored key points,
 * calls the service, and copies back the age and a male/female gender. Any skip, failure or
 * timeout returns the item unchanged, so this processor never filters an item.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.ConfigParam;
import com.ralsatra.keliu.model.FaceKey;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.model.Result;
import com.ralsatra.keliu.service.ConfigParamService;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.util.ConfigUtil;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 属性校准：商场开启校准(calibrate=1)时，用算法服务对第一张人脸图片重新分析年龄和性别，覆盖设备上报的值
 */
@Component("baiduCalibrateInfoProcessor")
public class BaiduCalibrateInfoProcessor implements ItemProcessor<FaceDataContent, FaceDataContent>, ItemStream {

    private final Logger logger = LoggerFactory.getLogger(BaiduCalibrateInfoProcessor.class);

    /**
     * Holds the ExecutionContext given to open/update, so that process, running on the same
     * thread, can find "configMap" and close can remove it.
     */
    private final ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

    @Resource
    private Storage imageStorage;

    @Resource
    private Storage featureStorage;

    @Resource
    private ConfigParamService configParamService;

    /**
     * Optional bean. When it is absent, every item passes through untouched.
     */
    @Autowired(required = false)
    private AlgApiClient algApiClientFeature;

    @Autowired
    private ObjectMapper objectMapper;

    @Override
    public FaceDataContent process(FaceDataContent item) throws Exception {
        // Records with no picture, no mall or no picture list are returned as they came.
        if (algApiClientFeature == null || item.getNoPicture() || item.getMallId() == null || item.getFaceImageName() == null) {
            return item;
        }
        // Put there by update; this assumes update already ran on this thread.
        Map<Long, ConfigParam> configParamMap = (Map<Long, ConfigParam>) executionContextThreadLocal.get().get("configMap");
        // Only the exact string "1" turns calibration on; any other value, including null, skips
        // it.
        if (!"1".equals(ConfigUtil.getConfigParam(item.getMallId(), configParamMap).getCalibrate())) {
            return item;
        }
        for (String facePic : item.getFaceImageName()) {
            if (facePic == null || facePic.trim().isEmpty()) {
                continue;
            }
            // Both storages key the picture as "<channel serial number>/<trimmed picture name>".
            String name = item.getChannelSerialnum() + '/' + facePic.trim();
            try {
                byte[] image = imageStorage.getByteArrayItem(name);
                // A missing image ends the item here: the remaining picture names are not tried.
                if (image == null) {
                    logger.warn("{} 图片不存在，跳过属性校准", name);
                    return item;
                }
                String featureStr = (String) featureStorage.getItem(name);
                // Key points are optional. A blank or absent feature entry sends null, while a
                // present one must parse as a Feature or the catch below logs the error.
                List<FaceKey> keyPoint = featureStr == null || featureStr.trim().isEmpty() ? null : objectMapper.readValue(featureStr, Feature.class).getKey_point();
                // Blocks for at most 120 seconds. A timeout throws, is logged below, and leaves
                // age and gender unchanged.
                JSONObject response = algApiClientFeature.getFeatureAndAttr(Base64.getEncoder().encodeToString(image), "face", "jpg", keyPoint, new HashMap<>()).get(120, TimeUnit.SECONDS);
                Result result = objectMapper.readValue(response.toString(), Result.class);
                // Only success == 1 counts; null or any other code keeps the device's values.
                if (result.getSuccess() == null || result.getSuccess() != 1) {
                    logger.warn("{} 属性校准失败:{}", name, result.getDescription());
                    return item;
                }
                if (result.getAge() != null) {
                    item.setAge(result.getAge());
                }
                // "male" becomes 1 and "female" becomes 0. Any other gender text leaves the gender
                // as it was, even when the age was just replaced.
                if ("male".equals(result.getGender()) || "female".equals(result.getGender())) {
                    item.setGender("male".equals(result.getGender()) ? 1 : 0);
                }
            } catch (Exception e) {
                logger.error(name + "属性校准失败", e);
            }
            // Returning inside the loop limits calibration to the first non-blank picture name.
            return item;
        }
        return item;
    }

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        update(executionContext);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        // Runs again at every commit, so a config change is picked up on the next chunk.
        executionContextThreadLocal.set(executionContext);
        executionContext.put("configMap", configParamService.selectAll());
    }

    @Override
    public void close() throws ItemStreamException {
        // Removes the map from the context so it does not stay in the step's saved context.
        executionContextThreadLocal.get().remove("configMap");
        executionContextThreadLocal.remove();
    }
}
