/*
 * Parses a file-upload reply into a Photo. The rc field is the return value, and only when it is 0
 * is the body text parsed as JSON for the file id, the file URL and a thumbnail URL. The media
 * type, fixed at construction, picks which key is looked up among the thumbnail entries. clear
 * drops both the JSON and the result, so getResult returns null until a later parse with rc 0 and
 * a body.
 */
package com.galmeto.kkcommon.sns.parser;

import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class UploadParser extends JsonParser {
    /**
     * 2 selects the photo thumbnail key; any other value selects the portrait key.
     */
    private int mediaType;

    public UploadParser(int mediaType) {
        this.mediaType = mediaType;
    }

    public Photo getResult() {
        return result;
    }

    private Photo result;

    public void clear() {
        json = null;
        result = null;
    }

    @Override
    public long parse(String jsonStr) {
        DebugLog.info("UploadParser", "jsonStr->" + jsonStr);
        long flag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            // Unlike the TagCode parsers, the status comes from rc.
            flag = getInt("rc");
            if (flag == 0) {
                String body = getString("body");
                if (body != null) {
                    JSONObject bodyJson = NBSJSONObjectInstrumentation.init(body);
                    // A new Photo replaces any earlier result only when rc is 0 and a body exists;
                    // otherwise the old result stays.
                    result = new Photo();
                    if (bodyJson.has("fileId")) {
                        result.photoId = bodyJson.getInt("fileId");
                    } else {
                        DebugLog.debug("UploadParser", "no key fileId");
                    }
                    if (bodyJson.has("fileUrl")) {
                        result.photoUrl = bodyJson.getString("fileUrl");
                    } else {
                        DebugLog.debug("UploadParser", "no key fileUrl");
                    }
                    if (bodyJson.has("thumbUrl")) {
                        // thumbUrl holds a JSON array encoded as a string, so it is parsed a
                        // second time.
                        String pureUrl = bodyJson.getString("thumbUrl");
                        if (pureUrl != null) {
                            JSONArray array = NBSJSONArrayInstrumentation.init(pureUrl);
                            int len = array.length();
                            String thumbKey = "kktvPortraitMobile";
                            if (mediaType == 2) {
                                thumbKey = "kktvPhotoMobile";
                            }
                            // Every entry holding the key overwrites thumbUrl, so the last match
                            // wins; with two entries carrying kktvPhotoMobile, the second entry's
                            // URL is kept.
                            for (int i = 0; i < len; i++) {
                                JSONObject o = (JSONObject) array.get(i);
                                if (o.has(thumbKey)) {
                                    result.thumbUrl = o.getString(thumbKey);
                                }
                            }
                        } else {
                            DebugLog.debug("UploadParser", "has key thumbUrl but value == null");
                        }
                    } else {
                        DebugLog.debug("UploadParser", "no key thumbUrl");
                    }
                    // When fileUrl was absent, optString returns an empty string, so photoUrl is
                    // not left null after this step.
                    if (result.photoUrl == null) {
                        result.photoUrl = bodyJson.optString("fileUrl");
                    }
                } else {
                    DebugLog.debug("UploadParser", "rc == 0 but no body??");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


}
