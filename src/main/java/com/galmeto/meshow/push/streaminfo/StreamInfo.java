/*
 * Plain mutable holder for one stream's name, endpoint, timing, frame count and byte count.
 */
package com.galmeto.meshow.push.streaminfo;

public class StreamInfo {
	public String name;
	public long startTime;
	public long endTime;
	public int frameCount;
	public String address;
	public int port;
	public long totalBytes;
	public long elapsedTime;
}
