/*
 * Base for response parsers: subclasses parse a JSON string into the protected json object and
 * read it through the opt-based helpers, which return false, 0 or an empty string for missing keys
 * instead of throwing. HttpTask stamps each parser with its request id as type and with its result
 * code, and extras carry arbitrary values under string keys.
 */
package com.galmeto.kkcommon.sns.parser;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class JsonParser {
	protected JSONObject json = new JSONObject();
	HashMap<String, Object> extras;
	private int type;
	private long resultCode;

	protected JsonParser() {
	}

	public void putExtra(String key, Object value) {
		if (extras == null) {
			extras = new HashMap<>();
		}
		extras.put(key, value);
	}

	protected boolean getBoolean(String name) {
		return json.optBoolean(name);
	}

	protected int getInt(String name) {
		return json.optInt(name);
	}

	protected long getLong(String name) {
		return json.optLong(name);
	}

	protected String getString(String name) {
		return json.optString(name);
	}

	protected int getIntFrom(JSONObject json, String name) {
		return json.optInt(name);
	}

	protected long getLongFrom(JSONObject json, String name) {
		return json.optLong(name);
	}

	protected String getStringFrom(JSONObject json, String name) {
		return json.optString(name);
	}

	public abstract long parse(String jsonStr);

	public int getType() {
		return type;
	}

	/**
	 * Success means exactly result code 0; a parser whose code was never set keeps the field
	 * default 0.
	 */
	public boolean isSuccess() {
		return getResultCode() == 0;
	}

	public Object getExtra(String key) {
		if (extras == null) {
			return null;
		}
		return extras.get(key);
	}

	protected int getIntOr(String name, int def) {
		return json.optInt(name, def);
	}

	protected boolean getBooleanFrom(JSONObject json, String name) {
		return json.optBoolean(name);
	}

	public long getResultCode() {
		return resultCode;
	}

	public void setResultCode(long resultCode) {
		this.resultCode = resultCode;
	}

	public void setType(int type) {
		this.type = type;
	}
}
