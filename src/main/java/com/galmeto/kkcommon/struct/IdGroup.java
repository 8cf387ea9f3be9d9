/*
 * Plain holder for a group id with two id lists and their counts.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

public class IdGroup {
	public long groupId;
	public int firstCount;
	public int secondCount;
	public int totalCount;
	public ArrayList<Integer> firstIds;
	public ArrayList<Integer> secondIds;
}
