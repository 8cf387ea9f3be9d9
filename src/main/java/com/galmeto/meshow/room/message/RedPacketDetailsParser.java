/*
 * Parses a red packet's detail message in two steps. First, packet-level fields (id, sender, send
 * time, portrait) are read into fields. Then the "getRedUserList" JSON array string is expanded
 * into one QueueItem per recipient. Each item repeats the packet-level values and adds the
 * recipient's own fields when present, reusing QueueItem slots such as url for the packet id and
 * tag for the portrait path. The order matters: parseRedUserList copies redPaperId, senderUserId,
 * senderNickname and giveTime, so these must be set first.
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
public class RedPacketDetailsParser extends BaseJsonMessage {
    private static final String TAG = "w";

    /**
     * Grows with each parse and is never cleared.
     */
    private ArrayList<QueueItem> redUsers;

    private String redPaperId;

    private long senderUserId;

    private String senderNickname;

    private long giveTime;

    private String portraitPath;

    public RedPacketDetailsParser(JSONObject json) {
        super(json);
        redUsers = new ArrayList<>();
    }

    /**
     * Keys missing from an element leave that item's field at its default instead of failing.
     */
    private void parseRedUserList(String redUserListStr) {
        try {
            JSONArray redUserList = NBSJSONArrayInstrumentation.init(redUserListStr);
            for (int i = 0; i < redUserList.length(); i++) {
                QueueItem item = new QueueItem();
                // The cast expects object elements. Other types throw a ClassCastException, which
                // this method's handler does not catch but parse's Exception handler does.
                JSONObject info = (JSONObject)redUserList.get(i);
                item.url = redPaperId;
                item.bytes = senderUserId;
                item.fileName = senderNickname;
                item.score = giveTime;
                if(info.has("dUserId")) {
                    item.lastModified = (info.getLong("dUserId"));
                }
                if(info.has("dNickname")) {
                    item.mimeType = (info.getString("dNickname"));
                }
                if(info.has("giftCount")) {
                    item.errorCode = (info.getInt("giftCount"));
                }
                if(info.has("giftId")) {
                    item.maxRetries = (info.getInt("giftId"));
                }
                if(info.has("giftName")) {
                    item.md5 = (info.getString("giftName"));
                }
                if(info.has("unit")) {
                    item.errorMessage = (info.getString("unit"));
                }
                if(info.has("getRedTime")) {
                    item.createdAt = (info.getLong("getRedTime"));
                }
                if(info.has("portrait_path_128")) {
                    item.tag = (info.getString("portrait_path_128"));
                }
                redUsers.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<QueueItem> getRedUserList() {
        return redUsers;
    }

    public String getPortraitPath(){
        return portraitPath;
    }

    public void parse() {
        DebugLog.info(TAG, "RedPacketDetails Parser = " + NBSJSONObjectInstrumentation.toString(json));
        try{
            // Each field is overwritten only by a non-null string or a non-zero number, so an
            // absent key keeps the earlier value, which is null or 0 on a fresh parser.
            if(getString("redPaperId") != null) {
                redPaperId = getString("redPaperId");
            }
            if(getLong("sUserId") != 0) {
                senderUserId = (getLong("sUserId"));
            }
            if(getString("sNickname") != null) {
                senderNickname = getString("sNickname");
            }
            if(getLong("giveTime") != 0) {
                giveTime = (getLong("giveTime"));
            }
            if(getString("portrait_path_128") != null) {
                portraitPath = getString("portrait_path_128");
            }

            // With no "getRedUserList" value, redUsers stays empty.
            String redUserListString = getString("getRedUserList");
            if (redUserListString != null) {
                parseRedUserList(redUserListString);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void clear(){
        json = null;
    }
}
