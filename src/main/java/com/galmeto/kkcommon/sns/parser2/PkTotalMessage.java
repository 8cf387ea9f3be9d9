/*
 * Holds a PK id and two running totals that parse copies from the message.
 */
package com.galmeto.kkcommon.sns.parser2;

import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public class PkTotalMessage extends BaseJsonMessage {
	private final static String logTag = PkTotalMessage.class.getSimpleName();

	public int pkId;
	public int sourcePkTotal;
	public int targetPkTotal;

	private String pkIdKey = "pkId";

	private String sourcePkTotalKey = "sourcePkTotal";

	private String targetPkTotalKey = "targetPkTotal";

	public PkTotalMessage(JSONObject jo) {
		super(jo);
	}

	/**
	 * optInt gives 0 for missing or non-numeric keys; with no JSON the fields keep their previous
	 * values, 0 at first.
	 */
	public void parse() {
		DebugLog.info(logTag, "jo : " + json);
		if (json != null) {
			pkId = json.optInt(pkIdKey);
			sourcePkTotal = json.optInt(sourcePkTotalKey);
			targetPkTotal = json.optInt(targetPkTotalKey);
		}
	}
}
