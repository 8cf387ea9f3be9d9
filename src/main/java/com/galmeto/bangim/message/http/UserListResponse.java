/*
 * Parses a user-list reply into MessageRecord objects whose generic setters hold user fields. A
 * non-zero TagCode is returned at once. A zero code leads to reading each entry of userList, and 0
 * is returned only when every entry was read.
 */
package com.galmeto.bangim.message.http;

import android.text.TextUtils;

import com.galmeto.bangim.cache.MessageRecord;
import com.galmeto.kkcommon.sns.parser.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListResponse extends JsonParser {

    /**
     * Never cleared, so repeated parse calls on one instance append to the same list.
     */
    private ArrayList<MessageRecord> users = new ArrayList<>();

    @Override
    public long parse(String jsonString) {
        long tagCode = -1;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                long code = -1;
                if (tag != null) {
                    code = Integer.parseInt(tag);
                }
                // Error codes return before the list is touched; for example, TagCode "1001"
                // returns 1001 with users unchanged.
                if (code != 0) {
                    return code;
                }
                json = new JSONObject(jsonString);

                // 返回data
                String data = json.optString("userList");
                String pathPrefix = json.optString("pathPrefix");

                // A missing userList gives "", which JSONArray rejects, so the catch returns -1.
                JSONArray rankSetArray = new JSONArray(data);
                final int size = rankSetArray.length();
                JSONObject rankSetObj;

                for (int i = 0; i < size; i++) {
                    rankSetObj = (JSONObject) rankSetArray.get(i);
                    MessageRecord messageRecord = new MessageRecord();
                    // Fields map onto generic slots: userId into timestamp, nickName into content
                    // and actorTag into status. Further below, actorLevel, richLevel and gender go
                    // into priority, rank and type.
                    messageRecord.setTimestamp(rankSetObj.optLong("userId"));
                    messageRecord.setContent(rankSetObj.optString("nickName"));
                    messageRecord.setStatus(rankSetObj.optInt("actorTag"));

                    String portaitPath = rankSetObj.optString("portrait");
                    // optString returns a JSON null as the text "null", so that value is skipped.
                    // Otherwise the prefix is joined, for example "P" and "/a.png" give "P/a.png".
                    if (!TextUtils.isEmpty(portaitPath) && !portaitPath.equals("null")) {
                        messageRecord.setTitle(pathPrefix + rankSetObj.optString("portrait"));
                    }

                    String whatsAppId = rankSetObj.optString("whatsAppId");
                    if (!TextUtils.isEmpty(whatsAppId)) {
                        // 设置label
                        messageRecord.label = whatsAppId;
                    }
                    // siteAdmin
                    int siteAdmin = rankSetObj.optInt("siteAdmin", -1);
                    // The -1 fallback marks a missing siteAdmin and leaves count untouched.
                    if (siteAdmin != -1) {
                        messageRecord.setCount(siteAdmin);
                    }
                    messageRecord.setPriority(rankSetObj.optInt("actorLevel"));
                    messageRecord.setRank(rankSetObj.optInt("richLevel"));
                    messageRecord.setType(rankSetObj.optInt("gender"));

                    users.add(messageRecord);
                }
                tagCode = code;
            }
        } catch (Exception e) {
            // Any failure, including a non-object entry, returns -1 but leaves the records already
            // added in users.
            e.printStackTrace();
        }
        return tagCode;
    }

    public ArrayList<MessageRecord> getUsers() {
        return users;
    }
}
