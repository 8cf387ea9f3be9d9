package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * 排行榜的排行结果
 */
public class RankResult {
	/**总数目*/
	public long total;
	/**排行信息列表*/
	public ArrayList<RankUser> items;
}
