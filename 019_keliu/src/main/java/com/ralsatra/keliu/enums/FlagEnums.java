/*
 * Request categories chosen by ForwardController.getFlag; each carries a numeric flag and a
 * command string, which is null for general requests.
 */
package com.ralsatra.keliu.enums;

/**
 * 请求分类标识
 */
public enum FlagEnums {
    GENERAL_FLAG(0, null),
    SCREENSHOT_FLAG(1, "process-image"),
    UPLOAD_FLAG(2, "upload-file"),
    DOWNLOAD_FLAG(3, "download-file");

    public int flag;
    public String command;

    FlagEnums(int flag, String command) {
        this.flag = flag;
        this.command = command;
    }
}
