/*
 * Reads a medal list and its room id from a response after a zero TagCode, passing the medal list
 * text to SnsResponseParser.parseMedalListTolerant. A missing TagCode or a failure returns -1, and
 * a nonzero TagCode is returned unchanged.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
public class MedalParser extends JsonParser{
    private ArrayList<UserMedal> medals;
    /**
     * Keeps its previous value when a response lacks roomId.
     */
    private long roomId = 0;

    /**
     * Null until a response carrying medalList has been parsed; a later response without that key
     * keeps the earlier list.
     */
    public ArrayList<UserMedal> getMedals(){
        return medals;

    }

    public long getRoomId() {
        return roomId;
    }

    @Override
    public long parse(String jsonStr) {
        long resultCode = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");

                if (tagCode != null)
                    resultCode = Integer.parseInt(tagCode);

                if (resultCode != 0) {
                    return resultCode;
                }

                if (json.has("roomId")) {
                    roomId = json.getLong("roomId");
                }
                if (json.has("medalList")) {
                    String medalListStr = json.getString("medalList");
                    if (medalListStr != null) {
                        medals = SnsResponseParser.parseMedalListTolerant(medalListStr);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;

    }
}
