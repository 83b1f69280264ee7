/*
 * Tracks device online status across runs and emits a notice only when a device it has already
 * seen changes state. DEVICE_STATUS_MAP is static and keyed by serial number, so it survives
 * between calls and is shared by every instance. A serial seen for the first time only has its
 * status recorded. A stored OUTLINE followed by a reported ONLINE yields an online template, and
 * the reverse yields an offline template. Any other pair, an unchanged status included, yields
 * nothing.
 */
package com.ralsatra.keliu.check;

import com.ralsatra.keliu.check.base.BaseCheck;
import com.ralsatra.keliu.entity.Device;
import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.enumeration.ColorEnum;
import com.ralsatra.keliu.enumeration.TemplateEnum;
import com.ralsatra.keliu.service.CheckService;
import com.ralsatra.keliu.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviceCheck extends BaseCheck<Template> {

    private static final Logger log = LoggerFactory.getLogger(DeviceCheck.class);

    /**
     * Holds the last status recorded per serial number. Entries are only added or overwritten,
     * never removed, so a device that drops out of service.getDevice keeps its last status.
     */
    private static final ConcurrentHashMap<String, Integer> DEVICE_STATUS_MAP = new ConcurrentHashMap<>();

    @Autowired
    private CheckService service;

    @Override
    public List<Template> check() {
        log.info("正在进行设备状态监测----------------");
        // The time string is taken once, so every offline notice in one run shares it; online
        // notices do not include it.
        String now = Util.getNowStr();
        List<Device> devices = service.getDevice();
        List<Template> templates = new ArrayList<>();
        devices.forEach(device -> {
            // Example: the first run reports serial A as ONLINE, so A is only stored. A later run
            // reporting A as OUTLINE emits the offline notice and stores OUTLINE. The next ONLINE
            // report then emits the online notice.
            if (DEVICE_STATUS_MAP.containsKey(device.getSerialnum())) {
                if (DEVICE_STATUS_MAP.get(device.getSerialnum()) == Device.OUTLINE && device.getStatus() == Device.ONLINE) {
                    //设备上线通知
                    Template template = new Template();
                    template.setFirst("设备上线通知", ColorEnum.RESTORE_COLOR)
                            .setRemark(device.getName(), ColorEnum.BLUE)
                            .setTemplateId(TemplateEnum.DEVICE_ONLINE)
                            .setResourceUnid(device.getUnid())
                            .addKeyWord("正常", device.getName(), device.getSerialnum(), device.getHardware(), device.getDeviceAddress());
                    templates.add(template);
                    DEVICE_STATUS_MAP.put(device.getSerialnum(), Device.ONLINE);
                } else if (DEVICE_STATUS_MAP.get(device.getSerialnum()) == Device.ONLINE && device.getStatus() == Device.OUTLINE) {
                    //设备下线通知
                    Template template = new Template();
                    template.setFirst("设备下线通知", ColorEnum.ABNORMAL_COLOR)
                            .setRemark(device.getName(), ColorEnum.BLUE)
                            .setTemplateId(TemplateEnum.DEVICE_OUTLINE)
                            .setResourceUnid(device.getUnid())
                            .addKeyWord(device.getSerialnum(), now,
                                    device.getAccountName(), device.getDeviceAddress());
                    templates.add(template);
                    DEVICE_STATUS_MAP.put(device.getSerialnum(), Device.OUTLINE);
                }
            } else {
                // On first sighting the status is recorded and nothing is sent, so a device
                // already offline when monitoring starts raises no notice until it comes back
                // online.
                DEVICE_STATUS_MAP.put(device.getSerialnum(), device.getStatus());
            }
        });
        return templates;
    }
}
