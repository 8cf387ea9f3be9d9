/*
 * Reads MsgTag from a JSON object as an int, and returns -1 when the object is null, lacks the key
 * or fails to give a string.
 */
package pomelo.client.util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MsgTagParser {

    public static int parseMsgTag(JSONObject json) {
        int res = -1;
        if (json != null && json.has("MsgTag")) {
            String msgTag = null;
            try {
                msgTag = json.getString("MsgTag");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (msgTag != null) {
                // A MsgTag that is not numeric makes Integer.parseInt throw NumberFormatException
                // to the caller.
                res = Integer.parseInt(msgTag);
            }
        }
        return res;
    }
}
