/*
 * BaseNode subtype that adds one public string label.
 */
package com.galmeto.kkcommon.struct;

public class TaggedRecord extends BaseNode {

	public String label;

}
