package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * 竞猜奖品
 *
 */
public class RoomPrize {
	/**奖品ID*/
	public long prizeId;
	/**阵营类型*/
	public int type;
	/**阵营名称*/
	public String name;
	/**阵营图标*/
	public String icon;
	/**奖品数目*/
	public int count;
	/**奖品选中状态*/
	public int status;
	/**竞猜票单价*/
	public long value;
	
	/**奖品集合*/
	public ArrayList<ItemInfo> items;

	/*排序号*/
	public int sortOrder = -5;
}
