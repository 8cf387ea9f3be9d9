/*
 * BaseNode subtype adding a long timestamp and an int count.
 */
package com.galmeto.kkcommon.struct;

public class SeqItem extends BaseNode {

	public long timestamp3;

	public int count3;

}
