/*
 * Mutable bean holding a schedule type, a long mark, a double step count, an int status and a
 * free-text intro. The numeric fields are primitives, so they read 0 until set, while scheduleType
 * and intro read null.
 */
package com.ralsatra.keliu.model;

public class JobSchedule {
	
	/**
	 * 计划类型
	 */
	private String scheduleType;
	
	/**
	 * 标记
	 */
	private long mark;
	
	/**
	 * 步长
	 */
	private double stepCount;
	
	/**
	 * 状态
	 */
	private int status;
	
	/**
	 * Free text, stored with no length or null checks.
	 */
	private String intro;

	public String getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}

	public long getMark() {
		return mark;
	}

	public void setMark(long mark) {
		this.mark = mark;
	}

	public double getStepCount() {
		return stepCount;
	}

	public void setStepCount(double stepCount) {
		this.stepCount = stepCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

}
