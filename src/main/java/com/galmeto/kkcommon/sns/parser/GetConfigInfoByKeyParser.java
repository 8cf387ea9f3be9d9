/*
 * Turns a config-by-key response into a DecorGroup. parse checks the TagCode, then copies key,
 * value, description and version into the group. fillConfigList then reads the stored value text
 * as a JSON array and builds one DecorItem per object, with id, name, resource, coin range and
 * version. For two specific keys it also reads locked, unlock and seat entries. decorGroup is
 * public state written by parse and read by fillConfigList, so fillConfigList does nothing until
 * parse has created a group with a non-empty title.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.DecorGroup;
import com.galmeto.kkcommon.struct.DecorItem;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetConfigInfoByKeyParser extends JsonParser {

    /**
     * These fields hold the JSON key names that parse and fillConfigList look up.
     */
    private String keyField = "key";

    private String valueField = "value";

    private String describeField = "describe";

    private String versionField = "version";

    private String idField = "id";

    private String nameField = "name";

    private String resourceField = "resource";

    private String minCoinField = "minCoin";

    private String maxCoinField = "maxCoin";

    public DecorGroup decorGroup;

    private String lockedField = "locked";
    private String unlockField = "unlock";
    private String seatField = "seat";

    /**
     * Returns unchanged when there is no group or its title is empty. Otherwise it replaces
     * decorItems with a new list, so a second call rebuilds the list rather than appending to it.
     */
    public void fillConfigList() {
        if (decorGroup == null || TextUtils.isEmpty(decorGroup.title)) {
            return;
        }
        decorGroup.decorItems = new ArrayList<>();
        try {
            // The title holds the raw "value" text, which is expected to be a JSON array.
            // Malformed text throws JSONException, which is caught below and leaves only the items
            // added before the failure.
            JSONArray array = NBSJSONArrayInstrumentation.init(decorGroup.title);
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                DecorItem decorItem = new DecorItem();
                // This is the same call parse uses for decorGroup.key, so each item's decorType
                // matches the group key.
                decorItem.decorType = getString(keyField);
                decorItem.resourceId = jsonObject.optLong(idField);
                decorItem.imageName = jsonObject.optString(nameField);
                decorItem.url = jsonObject.optString(resourceField);
                // locked, unlock and seat are read only for these two keys and only when the
                // resource value is non-empty. optJSONObject returns null when resource is not an
                // object, which skips them.
                if (("friendRoomHat".equals(getString(keyField))
                        || "friendFrame".equals(getString(keyField)))
                        && !TextUtils.isEmpty(decorItem.url)) {
                    JSONObject heardInfo = jsonObject.optJSONObject(resourceField);
                    if (heardInfo != null) {
                        decorItem.imageUrl = heardInfo.optString(lockedField);
                        decorItem.linkUrl = heardInfo.optString(unlockField);
                        decorItem.text = heardInfo.optString(seatField);
                    }
                }
                // Example: minCoin 100 with maxCoin -1 gives the range 100 to Long.MAX_VALUE,
                // while maxCoin 500 gives 100 to 500. Missing keys read as 0.
                decorItem.rangeStart = jsonObject.optLong(minCoinField);
                // -1 means no upper limit
                if (jsonObject.optLong(maxCoinField) == -1) {
                    decorItem.rangeEnd = Long.MAX_VALUE;
                } else {
                    decorItem.rangeEnd = jsonObject.optLong(maxCoinField);
                }
                decorItem.version = jsonObject.optLong(versionField);
                decorGroup.decorItems.add(decorItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long parse(String jsonStr) {
        DebugLog.verbose("GetConfigInfoByKeyParser", "jsonStr:" + jsonStr);
        long flag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                long tagCode = tag != null ? Integer.parseInt(tag) : -1;
                // A nonzero code returns before decorGroup is replaced, so the previous group
                // stays.
                if (tagCode != 0) {
                    return tagCode;
                }
                decorGroup = new DecorGroup();
                decorGroup.key = getString(keyField);
                decorGroup.title = getString(valueField);
                decorGroup.subtitle = getString(describeField);
                decorGroup.version = getLong(versionField);
                // Must run after title is set, because fillConfigList parses title.
                fillConfigList();
                flag = tagCode;
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
