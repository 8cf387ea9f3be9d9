/*
 * Reads emotion metadata from a JSON message: two URL prefix/suffix pairs, which are also stored
 * in the CommonSetting singleton, and an emotionList whose entries become DataHolder objects.
 * logAndParse is the entry point; it logs the whole message and runs parseEmotions, after which
 * getEmotions returns the list. Each DataHolder takes the entry's id as its code and its name as
 * its title, and its URLs are built by putting the id between a prefix and a suffix.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DataHolder;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class EmotionParser extends BaseJsonMessage {
    private static final String TAG = "p0";
    /**
     * Null before logAndParse; afterwards it holds one DataHolder for each non-null emotionList
     * entry parsed before any JSONException.
     */
    private ArrayList<DataHolder> emotions;

    public EmotionParser(JSONObject json) {
        super(json);
    }

    private void parseEmotions() {
        try {
            emotions = new ArrayList<>();
            String pngpreurl = "";
            String pngpngresurl = "";

            // Each URL part is saved to CommonSetting as soon as it is read, even if the emotion
            // list later fails to parse.
            if (this.json.has("pngPreUrl_android")) {
                pngpreurl = this.json.getString("pngPreUrl_android");
                CommonSetting.getInstance().setPngPreUrl(pngpreurl);

            }
            if (this.json.has("pngResUrl_android")) {
                pngpngresurl = this.json.getString("pngResUrl_android");
                CommonSetting.getInstance().setPngResUrl(pngpngresurl);
            }

            String pngpreurl3 = "";
            String pngpngresurl3 = "";
            if (this.json.has("pngPreUrl_android3")) {
                pngpreurl3 = this.json.getString("pngPreUrl_android3");
                CommonSetting.getInstance().setPngPreUrl3(pngpreurl3);
            }
            if (this.json.has("pngResUrl_android3")) {
                pngpngresurl3 = this.json.getString("pngResUrl_android3");
                CommonSetting.getInstance().setPngResUrl3(pngpngresurl3);
            }


            if (this.json.has("emotionList")) {
                String str = this.json.getString("emotionList");
                if (!TextUtils.isEmpty(str)) {
                    JSONArray jsonArray = NBSJSONArrayInstrumentation.init(str);


                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        if (jsonObject != null) {
                            DataHolder data = new DataHolder();

                            if (jsonObject.has("id")) {
                                data.setCode(jsonObject.getInt("id"));

                                // The plain URL is prefix + id + suffix, so "p/" + 12 + ".png"
                                // gives "p/12.png"; its cache path is the cache directory, then
                                // that URL's hashCode, then the same suffix. Both parts must be
                                // non-empty.
                                if (!TextUtils.isEmpty(pngpreurl) && !TextUtils.isEmpty(pngpngresurl)) {
                                    // 普通表情
                                    String wordEmoReURl = pngpreurl + jsonObject.getInt("id") + pngpngresurl;
                                    // 缓存路径: 缓存目录 + url的hashcode + 后缀
                                    String wordEmoUrlCache = CommonConfig.roomEmoCacheDir + wordEmoReURl.hashCode() + pngpngresurl;
                                    data.setSubtitle(wordEmoReURl);
                                    data.setExtra(wordEmoUrlCache);
                                }
                                // When the second pair is also present, its cache key overwrites
                                // the extra set above, so extra then holds the gift cache key
                                // while subtitle keeps the plain URL.
                                if (!TextUtils.isEmpty(pngpreurl3) && !TextUtils.isEmpty(pngpngresurl3)) {
                                    // v表情
                                    String emoReURl = pngpreurl3 + jsonObject.getInt("id") + pngpngresurl3;
                                    String emUrlCache = AppUtils.buildGiftCacheKey(jsonObject.getInt("id"));
                                    data.setSummary(emoReURl);
                                    data.setExtra(emUrlCache);
                                }

                            }
                            if (jsonObject.has("name")) {
                                data.setTitle(jsonObject.getString("name"));

                            }

                            // An entry without "id" is still added, with only its title set.
                            emotions.add(data);
                        }
                    }
                }
            }
        } catch (final JSONException e1) {
            e1.printStackTrace();

        }
    }

    public ArrayList<DataHolder> getEmotions() {
        return emotions;
    }

    public void logAndParse() {
        DebugLog.info(TAG, "RoomEmoInfoParser Parser = " + this.json.toString());
        // Any other runtime exception from parseEmotions is caught and printed here, leaving
        // emotions partly filled.
        try {
            parseEmotions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
