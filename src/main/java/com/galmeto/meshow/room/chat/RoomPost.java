/*
 * Serializable holder for one room post: a tag, text content, a color string, a numeric type and a
 * mobile URL, each set and read through plain accessors with no checks. toString prints every
 * field except the tag.
 */
package com.galmeto.meshow.room.chat;

import java.io.Serializable;

public class RoomPost implements Serializable {
	private String tag;
	private String content;
	private String color;
	private int type;
	private String mobileUrl;

	public String getTag() {
		return tag;
	}

	public String getColor() {
		return color;
	}

	public String getContent() {
		return content;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return "RoomPost:[content=" + content + ",color = " + color + ",type=" + type + ",mobileUrl=" + mobileUrl + "]";
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public void setType(int type) {
		this.type = type;
	}


}
