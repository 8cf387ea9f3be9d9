/*
 * Serializable pairing of a NewsComment with its time and a selected flag. equals and hashCode use
 * only comment and commentTime, so toggling selected never changes equality.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class CommentEntry implements Serializable {
	public NewsComment comment;
	public long commentTime;
	public boolean selected;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || CommentEntry.class != obj.getClass()) {
			return false;
		}
		CommentEntry other = (CommentEntry) obj;
		if (commentTime != other.commentTime)
			return false;
		return comment != null ? comment.equals(other.comment) : other.comment == null;
	}

	@Override
	public int hashCode() {
		int result = comment != null ? comment.hashCode() : 0;
		// Folds the 64-bit time into the hash by XOR of its high and low 32 bits.
		result = 31 * result + (int) (commentTime ^ (commentTime >>> 32));
		return result;
	}
}
