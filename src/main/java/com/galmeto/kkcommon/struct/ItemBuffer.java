/*
 * Reusable set of mutable collections for items, counts, objects, ids and names. clear() empties
 * all five, so one instance can be refilled.
 */
package com.galmeto.kkcommon.struct;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class ItemBuffer {
	public List<RangeInfo> items = new ArrayList<>();
	public SparseIntArray counts = new SparseIntArray();

	public List<Object> objects = new ArrayList<>();
	public ArrayList<Integer> ids = new ArrayList<>();
	public SparseArray<String> names = new SparseArray<>();

	public void clear() {
		objects.clear();
		items.clear();
		counts.clear();
		ids.clear();
		names.clear();
	}
}
