/*
 * Holds one tracked event and serializes it as a single record line for upload. StatisticsManager
 * fills an instance in insertEvent and later reads its getters in storeEvent to insert a database
 * row. toString combines the event's own fields with the app key, queue size and channel from the
 * StatisticsManager singleton, so its output depends on what that singleton currently holds.
 */
package com.galmeto.statistics;

import android.text.TextUtils;

public class StatEvent {

	private String action;

	private String timestamp;

	private String remark;

	private String label;

	private long userId;

	private int platform;

	private String pageName;

	private String deviceId;

	private String extraInfo;

	private int sequence;

	public String getAction() {
		return action;
	}

	public void setAction(String event) {
		this.action = event;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String currTime) {
		this.timestamp = currTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	@Override
	public String toString() {
		// Builds 13 fields separated by '|' and ends them with ';'. Empty or null text fields
		// become empty, so an event with no remark yields two adjacent separators between action
		// and timestamp.
		return userId + "|"
				+ StatisticsManager.getInstance().getAppKey() + "|"
				+ nullToEmpty(deviceId) + "|" + platform + "|"
				+ nullToEmpty(pageName) + "|" + nullToEmpty(action) + "|"
				+ nullToEmpty(remark) + "|" + nullToEmpty(timestamp) + "|"
				+ StatisticsManager.getInstance().getQueueSize() + "|"
				+ nullToEmpty(extraInfo) + "|"
				+ nullToEmpty(label) + "|"
				+ StatisticsManager.getInstance().getStatChannel() + "|"
				+ sequence + ";";
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so both map to "" and the text "null" never
	 * enters the line.
	 */
	private String nullToEmpty(String s){
		return TextUtils.isEmpty(s) ? "" : s;
	}
}
