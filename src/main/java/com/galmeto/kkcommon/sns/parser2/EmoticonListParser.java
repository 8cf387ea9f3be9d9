/*
 * Parses JSON text holding an "emoticonList" array into DownloadResource entries that accumulate
 * in one list across calls. parse builds the root object, pulls the array as text and hands it to
 * parseEmoticons, which creates one DownloadResource per element and maps the emoticon keys onto
 * resource fields. The results are appended to the list that getEmoticons exposes. parse returns
 * -1 for null or empty input or a JSONException, and 0 otherwise.
 */
package com.galmeto.kkcommon.sns.parser2;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class EmoticonListParser extends JsonParser {


    private String emoticonListKey="emoticonList";

    private String emoticonIdKey="emoticonId";
    private String emoticonUrlKey="stEmoticonUrl";
    private String emoticonNameKey="emoticonName";
    private String previewUrlKey="previewUrl";
    private String platformKey="platform";
    private String descKey="desc";
    private String dtimeKey="dtime";

    /**
     * Created once in the constructor and not cleared in this class, so repeated parse calls
     * append to the same list, and getEmoticons returns this list itself.
     */
    private List<DownloadResource> emoticons;


    public EmoticonListParser() {
        emoticons = new ArrayList<>();
    }


    public List<DownloadResource> getEmoticons() {
        return emoticons;
    }

    @Override
    public long parse(String jsonStr) {
        DebugLog.verbose("GetAnimationsListParser", "jsonStr:" + jsonStr);
        long errCode = -1;
        if (TextUtils.isEmpty(jsonStr))
            return errCode;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            String emoticonListStr = getString(emoticonListKey);
            if (emoticonListStr != null) {
                List<DownloadResource> downloadResourceList=parseEmoticons(emoticonListStr);
                if(downloadResourceList!=null){
                    emoticons.addAll(downloadResourceList);
                }

            }
            // Reached even when the list key is absent or its array fails to parse, because
            // parseEmoticons catches its own errors.
            errCode = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errCode;
    }

    private List<DownloadResource>  parseEmoticons(String emoticonListStr) {
        // Builds a fresh list; a failing element ends the loop but keeps the entries added before
        // it, so a non-object third element still returns the first two.
        ArrayList<DownloadResource> emoticons = new ArrayList<>();
        try {
            JSONArray emoticons_jsonArray = NBSJSONArrayInstrumentation.init(emoticonListStr);
            JSONObject emoticon_json;
            DownloadResource downloadResource;
            int jsonArraySize = emoticons_jsonArray.length();
            for (int i = 0; i < jsonArraySize; i++) {
                emoticon_json = (JSONObject) emoticons_jsonArray.get(i);
                downloadResource = new DownloadResource();
                // The emoticon id goes into version and the dtime value into fileSize, so readers
                // of these resources must take those fields with these meanings.
                downloadResource.version = getIntFrom(emoticon_json, emoticonIdKey);
                downloadResource.url=getStringFrom(emoticon_json, emoticonUrlKey);

                getStringFrom(emoticon_json, emoticonNameKey);

                downloadResource.name = getStringFrom(emoticon_json, previewUrlKey);//暂以name字段来装预览图
                getIntFrom(emoticon_json, platformKey);

                getStringFrom(emoticon_json, descKey);
                downloadResource.fileSize = getLongFrom(emoticon_json, dtimeKey);

                emoticons.add(downloadResource);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return emoticons;
    }


}
