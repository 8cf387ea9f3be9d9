/*
 * Reads an emoticon configuration answer into a list of AnimatedResource entries, one for each
 * object in the emoticons array. The shared domain string is put in front of each entry's icon and
 * resource paths; without a domain those two fields stay unset. TagCode must be present and 0 for
 * the list to be built.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.AnimatedResource;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情包配置
 *
 */
@NBSInstrumented
public class EmoticonConfigParser extends JsonParser {
    /**
     * Kept from the last parse that reached it, and put in front of the icon and resource paths.
     */
    private String domain;

    /**
     * Null until a parse finds a non-empty emoticons array; each such parse replaces it with a new
     * list.
     */
    public ArrayList<AnimatedResource> emoticonList;

    private String domainKey = "domain";
    private String emoticonsKey = "emoticons";
    private String idKey = "id";
    private String nameKey = "name";
    private String iconKey = "icon";
    private String resourceKey = "resource";
    private String versionKey = "version";

    @Override
    public long parse(String jsonString) {
        DebugLog.v("GetFriendEmoticonConfigInfoParser", "jsonStr:"+jsonString);
        // The catch takes only JSONException and NumberFormatException and returns -1 for them;
        // other runtime exceptions reach the caller.
        long TagCode = -1L;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonString);
            long tag = -1L;

            if (json.has("TagCode")) {
                String code = json.getString("TagCode");
                if (code != null) {
                    // A TagCode outside the int range throws NumberFormatException, and -1 is
                    // returned.
                    tag = Integer.parseInt(code);
                }
                // A nonzero code returns before domain or the list is touched, so both keep their
                // earlier values.
                if (tag != 0) {
                    return tag;
                }

                String emoticons = getString(emoticonsKey);

                domain = getString(domainKey);

                if (!TextUtils.isEmpty(emoticons)) {
                    JSONArray emoticonArray = NBSJSONArrayInstrumentation.init(emoticons);
                    if (emoticonArray != null && emoticonArray.length() > 0) {


                        emoticonList = new ArrayList<>();
                        for (int i = 0; i < emoticonArray.length(); i++) {

                            // getJSONObject throws for an element that is not an object, which
                            // stops the loop; entries already added stay in emoticonList.
                            JSONObject emoticonJson = emoticonArray.getJSONObject(i);

                            if (emoticonJson != null) {
                                AnimatedResource resource = new AnimatedResource();
                                resource.resourceId = emoticonJson.optLong(idKey);
                                resource.folderName = emoticonJson.optString(nameKey);

                                if (!TextUtils.isEmpty(domain)) {
                                    // Plain concatenation: domain "d/" with icon "a.png" gives
                                    // fileName "d/a.png".
                                    resource.fileName = domain + emoticonJson.optString(iconKey);
                                    resource.url = domain + emoticonJson.optString(resourceKey);
                                }

                                resource.version = emoticonJson.optLong(versionKey);

                                emoticonList.add(resource);
                            }
                        }
                    }
                }
                // Reached only with tag 0.
                TagCode = tag;
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();

            return TagCode;
        }

        return TagCode;
    }
}
