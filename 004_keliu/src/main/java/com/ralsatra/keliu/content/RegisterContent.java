/*
 * Holds the fields of a register message as a plain bean: Jackson fills the private fields through
 * the setters and reads them back through the getters. Unknown JSON properties are skipped instead
 * of failing the read. The only logic beyond accessors is isNeedResponse, which overrides the
 * Content hook to report true.
 */
package com.ralsatra.keliu.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.Map;

/**
 * With ignoreUnknown set, a sender may add properties this class lacks and deserialisation still
 * succeeds; those extra values are simply dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterContent extends Content {
    /**
     * These are primitive ints, so a property missing from the JSON reads back as 0 and never
     * null; sortIp below is a boxed Long and stays null when absent.
     */
    private int vaCount;
    private int localPort;
    private int vasType;

    private int state;
    private int connectionType;

    private String code;
    private String name;
    private String analysisVer;
    private String serialNum;
    private String nic;
    private String ip;
    private Long sortIp;
    private String softwareVer;
    private String hardwareVer;
    private String description;
    /**
     * The private field is not auto-detected by Jackson's defaults, so the JSON property name
     * comes from the getLastALiveTime/setLastALiveTime pair; renaming that pair changes the key
     * that binds here.
     */
    private Date lastALiveTime;
    /**
     * The setter stores the caller's map reference as given, so later changes to that map show
     * through getChanneltype.
     */
    private Map<String, Integer> channeltype;
    private String hskSn;
    private String hskPassword;
    private String hskMgrUrl;

    public Date getLastALiveTime() {
        return lastALiveTime;
    }

    public void setLastALiveTime(Date lastALiveTime) {
        this.lastALiveTime = lastALiveTime;
    }

    public int getVaCount() {
        return vaCount;
    }

    public void setVaCount(int vaCount) {
        this.vaCount = vaCount;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public int getVasType() {
        return vasType;
    }

    public void setVasType(int vasType) {
        this.vasType = vasType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnalysisVer() {
        return analysisVer;
    }

    public void setAnalysisVer(String analysisVer) {
        this.analysisVer = analysisVer;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSoftwareVer() {
        return softwareVer;
    }

    public void setSoftwareVer(String softwareVer) {
        this.softwareVer = softwareVer;
    }

    public String getHardwareVer() {
        return hardwareVer;
    }

    public void setHardwareVer(String hardwareVer) {
        this.hardwareVer = hardwareVer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getSortIp() {
        return sortIp;
    }

    public void setSortIp(Long sortIp) {
        this.sortIp = sortIp;
    }

    @Override
    public boolean isNeedResponse() {
        return true;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public Map<String, Integer> getChanneltype() {
        return channeltype;
    }

    public void setChanneltype(Map<String, Integer> channeltype) {
        this.channeltype = channeltype;
    }

    public String getHskSn() {
        return hskSn;
    }

    public void setHskSn(String hskSn) {
        this.hskSn = hskSn;
    }

    public String getHskPassword() {
        return hskPassword;
    }

    public void setHskPassword(String hskPassword) {
        this.hskPassword = hskPassword;
    }

    public String getHskMgrUrl() {
        return hskMgrUrl;
    }

    public void setHskMgrUrl(String hskMgrUrl) {
        this.hskMgrUrl = hskMgrUrl;
    }
}
