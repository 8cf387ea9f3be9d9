/*
 * Routes three socket tags to dedicated handling and reports whether each message was consumed.
 */
package com.galmeto.kkpush.room;

import com.galmeto.kkcommon.room.RoomInfoCache;
import com.galmeto.kkcommon.sns.socket.JsonMessageHandler;
import com.galmeto.kkcommon.sns.parser2.ActivityGiftMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkpush.room.handler.RequestFlagHandler;
import com.galmeto.kkpush.room.handler.RoomInfoHandler;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * socket消息过滤
 */
@NBSInstrumented
public class PushMessageFilter implements JsonMessageHandler {
	
	/**
	 * Log tag for the verbose per-message trace.
	 */
	private static String TAG = "p";

	@Override
	public boolean handle(int tag, JSONObject jo) {
		// Every message is logged verbosely, whatever its tag.
		DebugLog.logV(TAG, "1130-filter " + tag + "  content:  "
				+ (!(jo instanceof JSONObject) ? jo.toString() : NBSJSONObjectInstrumentation.toString(jo)));
		boolean handled = false;
		// Handlers are created fresh for each message, so none keeps state between messages. The
		// chosen handler's result is returned, and any other tag returns false.
		switch (tag) {
			case 10010204:
				handled = new RoomInfoHandler().handle(tag, jo);
				break;
			case 10010210:
				handled = new RequestFlagHandler().handle(tag, jo);
				break;
			case 10010320:
				// The user detail is parsed in place, and RoomInfoCache.onMemberLoaded then
				// decides the result.
				ActivityGiftMessage.UserDetailMessage message = new ActivityGiftMessage.UserDetailMessage(jo);
				message.parseUserInfo();
				handled = RoomInfoCache.onMemberLoaded(message.getUserInfo());
				break;
			default:
				break;
		}
		return handled;
	}
}
