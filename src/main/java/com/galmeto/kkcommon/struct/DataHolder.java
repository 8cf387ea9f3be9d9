/*
 * Mutable bean carrying an int code plus title, subtitle, summary and extra text, each read and
 * written only through its own getter and setter. Until a setter runs, the code is 0 and the
 * strings are null.
 */
package com.galmeto.kkcommon.struct;

public class DataHolder {

	private int code;

	public void setCode(int code) {
		this.code = code;
	}

	private String title;

	private String subtitle;

	private String summary;

	private String extra;

	public String getSummary() {
		return summary;
	}

	public int getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getExtra() {
		return extra;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	// 不保存任何内容
	public void setDescription(String description) {
	}
}
