/*
 * Plain mutable holder for three long values: start, end and step.
 */
package com.galmeto.kkcommon.struct;

public class TimeRange {
	public long startMs;
	public long endMs;
	public long stepMs;
}
