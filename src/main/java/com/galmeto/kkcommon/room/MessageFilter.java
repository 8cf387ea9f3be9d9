/*
 * Routes room socket messages by type code and logs each one. The user-detail type is answered by
 * parsing the member and offering it to RoomInfoCache. Four other type groups are handed to a
 * fresh filter object on each call. handle returns true only when the message was consumed, and
 * false for any type not listed.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.room.filter.RoomInfoFilter;
import com.galmeto.kkcommon.room.filter.RoomModeFilter;
import com.galmeto.kkcommon.room.filter.RoomListFilter;
import com.galmeto.kkcommon.room.filter.RoomNoticeFilter;
import com.galmeto.kkcommon.sns.socket.JsonMessageHandler;
import com.galmeto.kkcommon.sns.parser2.ActivityGiftMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class MessageFilter implements JsonMessageHandler {

    @Override
    public boolean handle(int type, JSONObject content) {
        DebugLog.debug("", "1130-filter " + type + "  content:  " + (content instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(content): content.toString()) );

        switch (type) {
            case 10010320:
                ActivityGiftMessage.UserDetailMessage m = new ActivityGiftMessage.UserDetailMessage(content);
                m.parseUserInfo();
                // True only when a pending RoomInfoCache request took this member; otherwise
                // false, as for unknown types.
                if(RoomInfoCache.onMemberLoaded(m.getUserInfo())){
                    return true;
                }
                return false;
            case 10010204:
                // A new filter is built for each message, so no state is kept between messages of
                // the same type.
                return new RoomInfoFilter().handle(type, content);
            case 10010210:
            case 10010326:
                return new RoomNoticeFilter().handle(type, content);
            case 10010250:
                return new RoomModeFilter().handle(type, content);
            case 10010726:
                return new RoomListFilter().handle(type, content);
        }
        return false;
    }
}
