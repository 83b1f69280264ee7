/*
 * Count record for one zone: it adds zone and floor ids and outside in/out counts to the shared
 * count fields. Both outside-count getters replace a null field with 0 and store it, so later
 * reads and serialization see 0, never null.
 */
package com.ralsatra.keliu.model;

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

	public Integer getOutsideInnum() {
		if(outsideInnum == null){
        	outsideInnum = 0;
        }
		return outsideInnum;
	}

	public void setOutsideInnum(Integer outsideInnum) {
		this.outsideInnum = outsideInnum;
	}

	public Integer getOutsideOutnum() {
		if(outsideOutnum == null){
        	outsideOutnum = 0;
        }
		return outsideOutnum;
	}

	public void setOutsideOutnum(Integer outsideOutnum) {
		this.outsideOutnum = outsideOutnum;
	}

}
