package com.galmeto.kkcommon.struct;

/**
 * 竞猜轮
 *
 */
public class GameRound {
	/**竞猜ID*/
	public long roundId;
	/**轮级别*/
	public int level;
	/**轮状态*/
	public int status;
	/**投注开始时间*/
	public long actionTime;
	/**投注结束时间*/
	public long deadline;
	
	public long bonus;
	public long score;
	public String note;
	
	/**左队*/
	public RoomPrize leftTeam;
	/**右队*/
	public RoomPrize rightTeam;
	/**胜利方*/
	public RoomPrize winner;
}
