/*
 * Writes ROI and algorithm XML under the SshDevice root with chosen modification times, then calls
 * getDeviceLog for one device at localhost and reads the first result's operate list. The first
 * call reports both files, an immediate repeat returns null, and after the ROI file's time moves
 * ahead only that file is reported, as JSON converted from its XML, with a copy saved under
 * savePath. A serial number containing ../ gets null.
 */
package com.ralsatra.keliu.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.constant.Parameter;
import com.ralsatra.keliu.entity.DeviceDetails;
import com.ralsatra.keliu.entity.Operate;
import com.ralsatra.keliu.service.adapter.DeviceLogService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import stubs.SshDevice;

/** 021's configuration-change log: changed files over SSH become operations, unchanged ones none. */
class DeviceLogTest extends ContextTest {

    @Autowired
    private DeviceLogService deviceLogService;
    @Value("${savePath}")
    private String savePath;

    @Test
    void changedConfigurationFilesBecomeOperations() throws Exception {
        Path roi = write(Parameter.ROI_CONFIG_PATH, "<roi><line>1</line></roi>", 0);
        write(Parameter.ALG_CONFIG_PATH, "<alg><sens>3</sens></alg>", 60);
        assertEquals(2, log("H8SSH1").size());
        // An unchanged second read yields null rather than an empty list.
        assertNull(log("H8SSH1"));

        // 120 s ahead is later than both earlier times, 0 s and 60 s, so only the ROI file counts
        // as changed.
        Files.setLastModifiedTime(roi, FileTime.fromMillis((System.currentTimeMillis() / 1000 + 120) * 1000));
        List<Operate> changed = log("H8SSH1");
        assertEquals(1, changed.size());
        assertEquals("{\"roi\":{\"line\":1}}", changed.get(0).getOperate());
        assertTrue(Files.exists(Path.of(savePath, "H8SSH1_RoiSettings.xml")));
        assertNull(log("../H8SSH2"), "a serial number that leaves savePath is refused");
    }

    /**
     * The device path's first character is dropped so resolve() stays under the SshDevice root
     * instead of treating the path as absolute.
     */
    private static Path write(String devicePath, String xml, int secondsAhead) throws Exception {
        Path file = SshDevice.root().resolve(devicePath.substring(1));
        Files.createDirectories(file.getParent());
        Files.writeString(file, xml);
        // The time is cut to whole seconds and then shifted; for example, now at 1000.7 s with 60
        // ahead gives 1060 s.
        Files.setLastModifiedTime(file, FileTime.fromMillis((System.currentTimeMillis() / 1000 + secondsAhead) * 1000));
        return file;
    }

    private List<Operate> log(String serialNum) {
        DeviceDetails device = new DeviceDetails();
        device.setDeviceSerialNum(serialNum);
        device.setDeviceIP("localhost");
        return deviceLogService.getDeviceLog(List.of(device)).get(0).getOperateList();
    }
}
