/*
 * Turns the "redList" JSON array string into one QueueItem per red packet. Each item keeps the
 * packet id, sender id, nickname, portrait path and send time in QueueItem's url, bytes, fileName,
 * tag and score. parse logs the whole message and then passes the array to parseRobList. A missing
 * "redList" leaves the list empty, and clear() only drops the JSON reference.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.QueueItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RedPacketListParser extends BaseJsonMessage {
    private static final String TAG = "y";
    /**
     * Appended to on each parse and never reset.
     */
    private ArrayList<QueueItem> robList;

    public RedPacketListParser(JSONObject json) {
        super(json);
        robList = new ArrayList<>();
    }

    /**
     * Uses the same QueueItem slots that RedPacketDetailsParser uses for its packet-level values,
     * so both lists can be read the same way.
     */
    private void parseRobList(String robListStr) {
        try {
            JSONArray robUserList = NBSJSONArrayInstrumentation.init(robListStr);
            for (int i = 0; i < robUserList.length(); i++) {
                QueueItem item = new QueueItem();
                // Non-object elements throw a ClassCastException, which escapes this method's
                // handler and is caught in parse; items added before it stay.
                JSONObject info = (JSONObject)robUserList.get(i);
                if(info.has("redPaperId")) {
                    item.url = (info.getString("redPaperId"));
                }
                if(info.has("sUserId")) {
                    item.bytes = (info.getLong("sUserId"));
                }
                if(info.has("sNickname")) {
                    item.fileName = (info.getString("sNickname"));
                }
                if(info.has("portrait_path_128")) {
                    item.tag = (info.getString("portrait_path_128"));
                }
                if(info.has("giveTime")) {
                    item.score = (info.getLong("giveTime"));
                }
                robList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<QueueItem> getRobList() {
        return robList;
    }

    public void parse() {
        DebugLog.info(TAG, "RedPacket Parser = " + NBSJSONObjectInstrumentation.toString(json));
        try{
            String robListString = getString("redList");
            if (robListString != null) {
                parseRobList(robListString);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void clear(){
        json = null;
    }
}
