/*
 * Count record that overrides the gate id and channel serial number accessors of CountDataBase
 * with its own fields, and adds an outside in-count and an outside out-count.
 */
package com.ralsatra.keliu.model;

public class MallCountData extends CountDataBase {

	private Long gateId;

	private String channelSerialnum;

	private Integer outsideInnum;

	private Integer outsideOutnum;

	@Override
	public Long getGateId() {
		return gateId;
	}

	@Override
	public void setGateId(Long gateId) {
		this.gateId = gateId;
	}

	@Override
	public String getChannelSerialnum() {
		return channelSerialnum;
	}

	@Override
	public void setChannelSerialnum(String channelSerialnum) {
		this.channelSerialnum = channelSerialnum;
	}

	/**
	 * A null count is replaced by 0 and stored, so after the first read the field stays non-null
	 * unless it is set to null again; getOutsideOutnum works the same way.
	 */
	public Integer getOutsideInnum() {
		if (outsideInnum == null)
			outsideInnum = 0;
		return outsideInnum;
	}

	public void setOutsideInnum(Integer outsideInnum) {
		this.outsideInnum = outsideInnum;
	}

	public Integer getOutsideOutnum() {
		if (outsideOutnum == null)
			outsideOutnum = 0;
		return outsideOutnum;
	}

	public void setOutsideOutnum(Integer outsideOutnum) {
		this.outsideOutnum = outsideOutnum;
	}
}
