package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * A count record. Adds the floor id, the org id of the count-key queries (009), and the ids, unids
 * and names under which the open API (013) uploads and saves count data.
 */
public class CountData extends CountDataBase {

    private String channelSerialnum;

    private Integer floorId;

    /**
     * Uses this class's own field, so the base field printed by toString stays unset.
     */
    @Override
    public String getChannelSerialnum() {
        return channelSerialnum;
    }

    @Override
    public void setChannelSerialnum(String channelSerialnum) {
        this.channelSerialnum = channelSerialnum;
    }

	public Integer getFloorId() {
		return floorId;
	}
	
	public void setFloorId(Integer floorId) {
		this.floorId = floorId;
	}

    private long orgId;

    private Integer id;
    private Integer zoneId;
    private Integer plazaId;
    @JsonProperty(value = "floor_unid")
    private String floorUnid;
    @JsonProperty(value = "zone_unid")
    private String zoneUnid;
    @JsonProperty(value = "plaza_unid")
    private String plazaUnid;
    @JsonProperty(value = "outside_innum")
    private Integer outsideInNum;
    @JsonProperty(value = "outside_outnum")
    private Integer outsideOutNum;

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getZoneId() {
        return zoneId;
    }

    public void setZoneId(Integer zoneId) {
        this.zoneId = zoneId;
    }

    public Integer getPlazaId() {
        return plazaId;
    }

    public void setPlazaId(Integer plazaId) {
        this.plazaId = plazaId;
    }

    public String getFloorUnid() {
        return floorUnid;
    }

    public void setFloorUnid(String floorUnid) {
        this.floorUnid = floorUnid;
    }

    public String getZoneUnid() {
        return zoneUnid;
    }

    public void setZoneUnid(String zoneUnid) {
        this.zoneUnid = zoneUnid;
    }

    public String getPlazaUnid() {
        return plazaUnid;
    }

    public void setPlazaUnid(String plazaUnid) {
        this.plazaUnid = plazaUnid;
    }

    /**
     * A missing outside count reads as 0 and is stored as 0, so callers never unbox null.
     */
    public Integer getOutsideInNum() {
        if (outsideInNum == null) {
            outsideInNum = 0;
        }
        return outsideInNum;
    }

    public void setOutsideInNum(Integer outsideInNum) {
        this.outsideInNum = outsideInNum;
    }

    /**
     * Same zero default as the inbound outside count.
     */
    public Integer getOutsideOutNum() {
        if (outsideOutNum == null) {
            outsideOutNum = 0;
        }
        return outsideOutNum;
    }

    public void setOutsideOutNum(Integer outsideOutNum) {
        this.outsideOutNum = outsideOutNum;
    }

    /**
     * countdate under 013's name. Only the day is read and written in JSON; any time of day comes
     * from counttime.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    @JsonProperty(value = "countdate")
    public Date getCountDate() {
        return getCountdate();
    }

    public void setCountDate(Date countDate) {
        setCountdate(countDate);
    }

    /**
     * counttime under 009's and 013's name. With no count time, this falls back to the count date
     * and stores it, so later reads and serialization return that date at day precision.
     */
    @JsonProperty(value = "counttime")
    public Date getCountTime() {
        if (getCounttime() == null) {
            setCounttime(getCountdate());
        }
        return getCounttime();
    }

    public void setCountTime(Date countTime) {
        setCounttime(countTime);
    }

    @JsonProperty(value = "innum")
    public Integer getInNum() {
        return getInnum();
    }

    public void setInNum(Integer inNum) {
        setInnum(inNum);
    }

    @JsonProperty(value = "outnum")
    public Integer getOutNum() {
        return getOutnum();
    }

    public void setOutNum(Integer outNum) {
        setOutnum(outNum);
    }
}
