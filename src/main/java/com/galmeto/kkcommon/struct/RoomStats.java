/*
 * Holds a room PK window's start and end times and its medal counts.
 */
package com.galmeto.kkcommon.struct;

/**
 * 房间PK统计
 *
 */
public class RoomStats {
	public long beginTime;
	public long finishTime;
	/**金银铜贡献星数*/
	public int total;
	public int gold;
	public int silver;
	public int bronze;
	
}
