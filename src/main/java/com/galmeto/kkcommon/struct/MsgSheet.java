/*
 * Sheet node adding an id, kind and sequence to BaseNode. equals needs the parent's equality plus
 * a matching sheetSeq.
 */
package com.galmeto.kkcommon.struct;

public class MsgSheet extends BaseNode {
	public long sheetId = -1;
	public int sheetKind;
	public long sheetSeq = -1;

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MsgSheet) {
			MsgSheet ms = (MsgSheet) obj;
			return super.equals(obj) && ms.sheetSeq == sheetSeq;
		}
		return false;
	}

	@Override
	public String toString() {
		return "MsgSheet:["+subtitle+","+url+","+nodeType+"]";
	}
}
