/*
 * Serializable message record holding text, links, sender and receiver details and display state.
 * Equality and hash cover msgType, count, senderId, senderAvatar, receiverId, receiverName, text,
 * extra and url. senderName, read, status, sortOrder and timestamp are left out, so two entries
 * that differ only in those fields are equal.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class MsgEntry implements Serializable {
	private static final long serialVersionUID = -2729034354103963220L;
	public String text;
	public String extra;
	public String url;
	public String senderId;
	public String senderAvatar;
	public String senderName;
	public String receiverId;
	public String receiverName;
	public int msgType = 1;
	public int count;
	public boolean read = false;
	public int status;
	public int sortOrder;
	/**
	 * Boxed Long, so it stays null until assigned.
	 */
	public Long timestamp;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Requires an exact class match, so a subclass instance never equals a MsgEntry.
		if (obj == null || MsgEntry.class != obj.getClass()) {
			return false;
		}
		MsgEntry other = (MsgEntry) obj;
		if (msgType != other.msgType)
			return false;
		if (count != other.count)
			return false;
		// Each string field compares null-safely: two nulls match, while a null and a non-null
		// don't.
		if (senderId != null ? !senderId.equals(other.senderId) : other.senderId != null)
			return false;
		if (senderAvatar != null ? !senderAvatar.equals(other.senderAvatar) : other.senderAvatar != null)
			return false;
		if (receiverId != null ? !receiverId.equals(other.receiverId) : other.receiverId != null)
			return false;
		if (receiverName != null ? !receiverName.equals(other.receiverName) : other.receiverName != null)
			return false;
		if (text != null ? !text.equals(other.text) : other.text != null)
			return false;
		if (extra != null ? !extra.equals(other.extra) : other.extra != null)
			return false;
		return url != null ? url.equals(other.url) : other.url == null;
	}

	@Override
	public int hashCode() {
		// Hashes the same nine fields that equals checks, so equal entries always hash alike; the
		// order here differs from equals, which has no effect on that.
		int result = msgType;
		result = 31 * result + (senderId != null ? senderId.hashCode() : 0);
		result = 31 * result + count;
		result = 31 * result + (senderAvatar != null ? senderAvatar.hashCode() : 0);
		result = 31 * result + (receiverId != null ? receiverId.hashCode() : 0);
		result = 31 * result + (receiverName != null ? receiverName.hashCode() : 0);
		result = 31 * result + (text != null ? text.hashCode() : 0);
		result = 31 * result + (extra != null ? extra.hashCode() : 0);
		result = 31 * result + (url != null ? url.hashCode() : 0);
		return result;
	}
}
