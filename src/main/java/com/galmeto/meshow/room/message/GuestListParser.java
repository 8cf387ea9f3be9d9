/*
 * Builds one SeatUser per seat from the "positions" array, so each list index equals the seat
 * number. As a side effect, any seat's sponsor is passed to SponsorHelper. Callers run
 * parseGuestList and then read getPositions.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.ExtendedStats;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.dateseat.SponsorHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GuestListParser extends BaseJsonMessage {
    private ArrayList<SeatUser> positions = new ArrayList<SeatUser>();

    public GuestListParser(JSONObject json) {
        super(json);
    }

    public ArrayList<SeatUser> getPositions() {
        return positions;
    }

    public void parseGuestList() {
        String userListStr = getString("positions");
        if (userListStr != null) {
            try {
                JSONArray array = NBSJSONArrayInstrumentation.init(userListStr);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = (JSONObject) array.get(i);
                    JSONObject uJo = jo.optJSONObject("user");
                    SeatUser user;
                    // A seat that has no user object, or whose user fails to parse, still gets an
                    // empty SeatUser, so every array index keeps a list entry.
                    if (uJo != null) {
                        user = UserJsonParser.parseUser(uJo);
                    } else {
                        user = null;
                    }
                    if (user == null) {
                        user = new SeatUser();
                    }
                    // micOn is true only when isLock equals 1; any other value, or a missing key,
                    // gives false.
                    if (jo.optInt("isLock") == 1) {
                        user.micOn = true;
                    } else {
                        user.micOn = false;
                    }

                    // The sponsor's seatNo is set to this index before it is handed on. setSponsor
                    // is also called when parseAuctionUser returns null. When several seats have
                    // sponsors, the one from the later seat is passed last.
                    JSONObject sJo = jo.optJSONObject("sponsor");
                    if (sJo != null) {
                        ExtendedStats sponsor = UserJsonParser.parseAuctionUser(sJo);
                        if (sponsor != null) {
                            sponsor.seatNo = i;
                        }
                        SponsorHelper.setSponsor(sponsor);
                    }

                    user.specialType = jo.optInt("type");
                    // For example, the third element gets seatNo 2.
                    user.seatNo = i;

                    positions.add(user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.debug("DateGuestListParser", "userListStr=null");
        }
    }
}
