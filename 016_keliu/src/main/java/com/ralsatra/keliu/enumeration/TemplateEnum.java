/*
 * Maps each notice kind to a push template id string held in value; MANAGER_ALARM and
 * DATA_ABNORMAL hold the same id.
 */
package com.ralsatra.keliu.enumeration;

public enum TemplateEnum {
    DEVICE_ONLINE("wHNBr1FqKSIpxCDCJl7_U3YOgXPW0wQ3tmuOLUVbmKI"),//设备上线推送模板
    DEVICE_OUTLINE("mN_X-aVMxRzH35HZA_FOmoxvE4QjjUrqpM33qGzg9Fo"),//设备离线推送模板
    FLOW_DATA_NOTICE("GRbTn02MHuezN2yJZy04dKjkGlxttqof2AhbCsxD6zI"),//流量统计
    MANAGER_ALARM("V-MT-R2kNxXWQOeWZvuAW87rPoXuMxZ0QcjpfBSv_n8"),//监测系统异常
    DATA_ABNORMAL("V-MT-R2kNxXWQOeWZvuAW87rPoXuMxZ0QcjpfBSv_n8");//数据波动推送模板


    public String value;

    TemplateEnum(String value) {
        this.value = value;
    }
}
