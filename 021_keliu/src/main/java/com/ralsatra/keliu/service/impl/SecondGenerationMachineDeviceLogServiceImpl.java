/*
 * Collects config-change operations from second-generation devices over SSH. For each device whose
 * type is null or contains VIONCOUNT_HARD_4418, it logs in and reads the modification times of the
 * ROI and algorithm config files. It downloads and converts to JSON only the files newer than the
 * times remembered in Parameter's static maps. Those maps are keyed by serial number and shared
 * across calls, so the first call for a device reports every file whose time can be read. A
 * failure for one device is logged and skipped, leaving that device's operateList unchanged.
 */
package com.ralsatra.keliu.service.impl;

import ch.ethz.ssh2.Connection;

import com.ralsatra.keliu.constant.Parameter;
import com.ralsatra.keliu.entity.DeviceDetails;
import com.ralsatra.keliu.entity.Operate;
import com.ralsatra.keliu.service.adapter.DeviceLogService;
import com.ralsatra.keliu.utils.SSHUtils;
import com.ralsatra.keliu.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 用于获取二代机设备操作日志
 */
@Service
public class SecondGenerationMachineDeviceLogServiceImpl implements DeviceLogService {
    private static final Logger log = LoggerFactory.getLogger(SecondGenerationMachineDeviceLogServiceImpl.class);

    /**
     * Local folder for the downloaded config copies; it defaults to D:\deviceLog when the property
     * is absent.
     */
    @Value("${savePath:D:\\deviceLog}")
    private String savePath;
    /**
     * Passed to SSHUtils.getConnection, which uses 22 only when this is null.
     */
    @Value("${device.ssh.port}")
    private Integer sshPort;
    @Override
    public List<DeviceDetails> getDeviceLog(List<DeviceDetails> deviceDetails) {
        //判断型号是否为二代机
        for (DeviceDetails item : deviceDetails) {
            // For example, a type containing VIONCOUNT_HARD_4418 matches through contains; any
            // other type is skipped and returned unchanged.
            if (item.getType() == null || item.getType().contains("VIONCOUNT_HARD_4418")) {
                try {
                    List<Operate> operates = getOperatesSecondMachine(item);
                    // An empty list leaves any earlier operateList in place rather than clearing
                    // it.
                    if (operates != null && operates.size() > 0) {
                        item.setOperateList(operates);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error(item.getDeviceSerialNum()+":::"+Utils.getExceptionInfo(e));
                }
            }
        }
        return deviceDetails;
    }

    /**
     * 获取二代机操作日志
     *
     * @param item
     * @return
     */
    private List<Operate> getOperatesSecondMachine(DeviceDetails item) throws IOException, ParseException {
        List<Operate> operates = new ArrayList<>();
        String serialnum = item.getDeviceSerialNum();
        // The port is device.ssh.port (22). A failed login throws, which ends up in the per-device catch.
        Connection connection = SSHUtils.getConnection(item.getDeviceIP(), Parameter.DEVICE_USERNAME, Parameter.DEVICE_PASSWORD, sshPort);
        try {
        //roi
        Date roiModifyTime = SSHUtils.getModifyTime(Parameter.ROI_CONFIG_PATH, connection);
        Date roiOldModifyTime = Parameter.ROI_MODIFY_TIME_MAP.get(serialnum);
        //alg
        Date algModifyTime = SSHUtils.getModifyTime(Parameter.ALG_CONFIG_PATH, connection);
        Date algOldModifyTime = Parameter.ALG_MODIFY_TIME_MAP.get(serialnum);
        Operate roiOperate = null;
        Operate algOperate = null;
        if (fileModified(roiModifyTime, roiOldModifyTime)) {
            log.info("需要更新操作日志,设备序列号:{}",item.getDeviceSerialNum());
            File file = saveFile(serialnum, "_RoiSettings.xml");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            SSHUtils.downloadFile(Parameter.ROI_CONFIG_PATH, file, connection);
            String roiSettings = SSHUtils.getSettings(file);
            roiOperate = new Operate();
            roiOperate.setOperate(roiSettings);
            roiOperate.setOperateDate(roiModifyTime);
            roiOperate.setOperateTime(roiModifyTime);
        }
        if (fileModified(algModifyTime, algOldModifyTime)) {
            log.info("需要更新操作日志,设备序列号:{}",item.getDeviceSerialNum());
            File file = saveFile(serialnum, "_AlgSettings.xml");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            SSHUtils.downloadFile(Parameter.ALG_CONFIG_PATH, file, connection);
            String algSettings = SSHUtils.getSettings(file);
            algOperate = new Operate();
            algOperate.setOperate(algSettings);
            algOperate.setOperateDate(algModifyTime);
            algOperate.setOperateTime(algModifyTime);
            // The algorithm time is stored as soon as its file is parsed, unlike the ROI time
            // below.
            Parameter.ALG_MODIFY_TIME_MAP.put(serialnum, algModifyTime);
        }
        // The ROI time is stored only after both files are processed, so a failed attempt is
        // tried again on the next call.
        if (roiOperate != null) {
            Parameter.ROI_MODIFY_TIME_MAP.put(serialnum, roiModifyTime);
        }
        // When both files changed at the same instant, their JSON texts are joined with a comma
        // into one operation. Otherwise each changed file gives its own entry, with ROI first.
        if (roiOperate != null && algOperate != null && roiModifyTime.compareTo(algModifyTime) == 0) {
            roiOperate.setOperate(roiOperate.getOperate() + "," + algOperate.getOperate());
            operates.add(roiOperate);
        } else {
            if (roiOperate != null) {
                operates.add(roiOperate);
            }
            if (algOperate != null) {
                operates.add(algOperate);
            }
        }
        return operates;
        } finally {
            // Runs on every path, including when a download or a parse throws.
            connection.close();
        }
    }

    private File saveFile(String serialnum, String suffix) throws IOException {
        // The local copy is savePath/serial+suffix, for example ABC_RoiSettings.xml, and each
        // download overwrites the earlier copy.
        File file = new File(this.savePath, serialnum + suffix);
        File reference = new File(this.savePath, suffix);
        // Both paths are canonicalized, so the parents match only when the serial number keeps the
        // file in savePath. For example, a serial containing ../ resolves one level up and throws.
        if (!reference.getCanonicalFile().getParentFile().equals(file.getCanonicalFile().getParentFile())) {
            throw new IOException("invalid device serial number: " + serialnum);
        }
        return file;
    }

    /**
     * Date.compareTo returns -1, 0 or 1. For example, old 10:00 and new 10:05 give 1, so the
     * result is true, and a missing old time is also true. A null current time, such as when ls
     * printed nothing, never counts as modified.
     */
    private boolean fileModified(Date modifyTime, Date oldModifyTime) {
        return modifyTime != null && (oldModifyTime == null || modifyTime.compareTo(oldModifyTime) == 1);
    }
}
