/*
 * Builds the charm ranking as a list of RoomMember entries from the "charmRank" field, with each
 * element parsed by UserJsonParser.parseUser into a SeatUser. Callers run parseCharmRank first and
 * then read the result through getCharmRank.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CharmRankParser extends BaseJsonMessage {
    private ArrayList<RoomMember> charmRank = new ArrayList<RoomMember>();

    public CharmRankParser(JSONObject json) {
        super(json);
    }

    public ArrayList<RoomMember> getCharmRank() {
        return charmRank;
    }

    /**
     * Elements for which parseUser returns null are skipped, so the list can be shorter than the
     * array. A JSON error prints its trace and keeps what was already added, and a null field only
     * logs a debug line.
     */
    public void parseCharmRank() {
        String userListStr = getString("charmRank");
        if (userListStr != null) {
            try {
                JSONArray array = NBSJSONArrayInstrumentation.init(userListStr);
                for (int i = 0; i < array.length(); i++) {
                    SeatUser user = UserJsonParser.parseUser((JSONObject) array.get(i));
                    if (user != null)
                        charmRank.add(user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.debug("DateCharmRankParser", "userListStr=null");
        }
    }
}
