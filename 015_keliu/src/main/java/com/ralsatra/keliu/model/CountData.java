package com.ralsatra.keliu.model;

/**
 * Adds a floor id held as a String, while FloorCountData holds it as a Long.
 */
public class CountData extends CountDataBase {

    private String channelSerialnum;

    private String floorId;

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

	public String getFloorId() {
		return floorId;
	}
	
	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}
}
