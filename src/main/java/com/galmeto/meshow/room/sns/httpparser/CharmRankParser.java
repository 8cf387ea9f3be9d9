/*
 * Parses a charm ranking response into RoomMember objects appended to charmList. A nonzero TagCode
 * is returned before the list is touched. When TagCode is absent the list is still parsed, but the
 * result stays -1. Each member field is copied only when its key exists, so absent keys keep the
 * RoomMember defaults.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class CharmRankParser extends JsonParser {
    /**
     * Created once per parser and never cleared here, so each parse call appends to the members
     * from earlier calls.
     */
    public ArrayList<RoomMember> charmList = new ArrayList<RoomMember>();
    /**
     * Public copy of the value parse returns: the TagCode number, 0 on success, or -1 when TagCode
     * is absent or parsing fails.
     */
    public long resultCode;
    private static final String TAG = "l";

    @Override
    public long parse(String jsonStr) {
        resultCode = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");

                if (tagCode != null)
                    resultCode = Integer.parseInt(tagCode);

                if (resultCode != 0) {
                    return resultCode;
                }
            }

            // Read from the top-level object through the base parser; a null or empty result skips
            // the list entirely.
            String charmStr = getString("charmList");
            if (!TextUtils.isEmpty(charmStr)) {

                JSONArray array = NBSJSONArrayInstrumentation.init(charmStr);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = (JSONObject) array.get(i);
                    RoomMember roomMember = new RoomMember();
                    // actorLevel goes to roomType; the rank list reads the rest by their names
                    // (richLevel as the rank level, charmValue as the money).
                    if (item.has("userId"))
                        roomMember.setUserId(getLongFrom(item, "userId"));
                    if (item.has("actorLevel"))
                        roomMember.setRoomType(getIntFrom(item, "actorLevel"));
                    if (item.has("richLevel"))
                        roomMember.setRankValue(getIntFrom(item, "richLevel"));
                    if (item.has("charmValue"))
                        roomMember.setMoney(getLongFrom(item, "charmValue"));
                    if (item.has("nickname"))
                        roomMember.setNickName(getStringFrom(item, "nickname"));
                    if (item.has("gender"))
                        roomMember.setGender(getIntFrom(item, "gender"));
                    if (item.has("portrait"))
                        roomMember.setAvatar(getStringFrom(item, "portrait"));
                    charmList.add(roomMember);
                    // Passes the whole list to the verbose log after every added member, so a list
                    // of n members is logged n times.
                    DebugLog.verbose(TAG, charmList + "");
                }


            }
        } catch (Exception e) {
            // Any failure, such as a non-object array entry or a non-numeric TagCode, forces -1;
            // members added before the failure stay in charmList.
            e.printStackTrace();
            resultCode = -1;
        }
        return resultCode;
    }

}
