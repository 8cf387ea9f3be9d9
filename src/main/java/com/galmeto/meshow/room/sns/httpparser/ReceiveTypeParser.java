package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

/**
 * Reads the receive type along with the actor and rich levels.
 */
@NBSInstrumented
public class ReceiveTypeParser extends JsonParser {
    public int receiveType;
    public int actorLevel;
    public int richLevel;

    @Override
    public long parse(String jsonString) {
        long tagCodeLong = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonString);
            if (!json.has("TagCode")) {
                // A missing TagCode counts as success, and the fields keep their previous values.
                return 0;
            }
            String tagCode = json.getString("TagCode");
            if (tagCode != null) {
                tagCodeLong = Integer.parseInt(tagCode);
            } else {
                tagCodeLong = -1;
            }
            // Apart from a parse error, this is the only path that returns a nonzero code: the server's own TagCode.
            if (tagCodeLong != 0) {
                return tagCodeLong;
            }
            receiveType = getInt("receiveType");
            actorLevel = getInt("actorLevel");
            richLevel = getInt("richLevel");
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // a missing TagCode is still reported as 0
        return 0;
    }
}
