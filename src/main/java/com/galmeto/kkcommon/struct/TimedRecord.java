/*
 * BaseNode subtype adding a time range, timestamp, count, priority, status and extra text.
 */
package com.galmeto.kkcommon.struct;

public class TimedRecord extends BaseNode {

	public long startTime, endTime;

	public long timestamp2;

	public int count2;
	public int priority, status;
	public String extra;

}
