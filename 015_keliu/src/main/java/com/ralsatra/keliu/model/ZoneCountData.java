package com.ralsatra.keliu.model;

import java.util.Date;

public class ZoneCountData extends CountDataBase {

    private Long zoneId;
    private Long floorId;
    private Integer outsideInnum;
    private Integer outsideOutnum;

    public Long getZoneId() {
		return zoneId;
	}

	public void setZoneId(Long zoneId) {
		this.zoneId = zoneId;
	}

	public Long getFloorId() {
		return floorId;
	}

	public void setFloorId(Long floorId) {
		this.floorId = floorId;
	}

	/**
	 * A null count is stored back as 0, so this getter never returns null and later reads see the
	 * stored 0.
	 */
	public Integer getOutsideInnum() {
		if(outsideInnum == null){
        	outsideInnum = 0;
        }
		return outsideInnum;
	}

	public void setOutsideInnum(Integer outsideInnum) {
		this.outsideInnum = outsideInnum;
	}

	/**
	 * Same null-to-zero rule as getOutsideInnum.
	 */
	public Integer getOutsideOutnum() {
		if(outsideOutnum == null){
        	outsideOutnum = 0;
        }
		return outsideOutnum;
	}

	public void setOutsideOutnum(Integer outsideOutnum) {
		this.outsideOutnum = outsideOutnum;
	}

    /**
     * 009's count-to-Redis jobs keep the Redis key and two flag counters of a record here; all
     * three start null.
     */
    private String redisKey;
    private Long updateFlagNum;
    private Long writeFlagNum;

    public Date getCountDate() {
        return getCountdate();
    }

    public void setCountDate(Date countDate) {
        setCountdate(countDate);
    }

    public Date getCountTime() {
        return getCounttime();
    }

    public void setCountTime(Date countTime) {
        setCounttime(countTime);
    }

    public String getRedisKey() {
        return redisKey;
    }

    public void setRedisKey(String redisKey) {
        this.redisKey = redisKey;
    }

    public Long getUpdateFlagNum() {
        return updateFlagNum;
    }

    public void setUpdateFlagNum(Long updateFlagNum) {
        this.updateFlagNum = updateFlagNum;
    }

    public Long getWriteFlagNum() {
        return writeFlagNum;
    }

    public void setWriteFlagNum(Long writeFlagNum) {
        this.writeFlagNum = writeFlagNum;
    }
}
