package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.room.struct.EmoticonEntry;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The emoticon packs (popular gift ids and their image paths), ordered as the server lists them.
 */
public class FacePackParser extends JsonParser {
    public List<EmoticonEntry> emoList = new ArrayList<>();

    @Override
    public long parse(String jsonStr) {
        long rc = -1;
        try {
            json = new JSONObject(jsonStr);
            rc = Long.parseLong(json.optString("TagCode", "-1"));
            if (rc != 0) {
                return rc;
            }
            JSONArray array = json.optJSONArray("emoList");
            String prefix = json.optString("pathPrefix");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                EmoticonEntry entry = new EmoticonEntry();
                entry.setId(item.optInt("id"));
                entry.setVersion(item.optInt("version"));
                entry.setPath(prefix + item.optString("path"));
                entry.setSize(item.optLong("size"));
                entry.setTimestamp(item.optLong("timestamp"));
                emoList.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }
}
