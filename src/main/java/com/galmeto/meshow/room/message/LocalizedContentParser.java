/*
 * Parses a message that carries a type, a default list of RoomPost contents and a set of
 * per-language packs, then picks the list that suits the device locales. parseContents must run
 * first. It fills type, contents and languagePacks, storing each pack as a ChatHistory whose
 * roomId holds the language code and whose messages hold that language's posts.
 * getLocalizedContents then matches the system locales against those codes and returns either one
 * pack's posts or the default list.
 */
package com.galmeto.meshow.room.message;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.meshow.room.chat.RoomPost;
import com.galmeto.meshow.room.struct.ChatHistory;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LocalizedContentParser extends BaseJsonMessage {
    private int type;
    private ArrayList<RoomPost> contents = new ArrayList<RoomPost>();
    private ArrayList<ChatHistory> languagePacks = new ArrayList<ChatHistory>();

    public LocalizedContentParser(JSONObject json) {
        super(json);
    }

    /**
     * Used for the default list and for every language pack. Each element becomes a RoomPost with
     * whichever it has of content, type, color, background color (stored as the tag) and mobile
     * URL. A JSON error ends the loop but still returns the posts gathered so far, so a bad
     * element shortens the list rather than emptying it.
     */
    private ArrayList<RoomPost> parseContentList(String contentsStr) {
        ArrayList<RoomPost> posts = new ArrayList<RoomPost>();
        try {
            JSONArray array = NBSJSONArrayInstrumentation.init(contentsStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject == null)
                    break;

                RoomPost post = new RoomPost();

                String content;
                if (jsonObject.has("content")) {
                    content = jsonObject.getString("content");
                    post.setContent(content);
                }

                if (jsonObject.has("type")) {
                    int type = jsonObject.getInt("type");
                    post.setType(type);
                }

                if (jsonObject.has("color")) {
                    String color = jsonObject.getString("color");
                    post.setColor(color);
                }
                String tag = "";
                if (jsonObject.has("backgroundColor")) {
                    tag = jsonObject.getString("backgroundColor");
                    post.setTag(tag);
                }

                String mobileUrl = "";
                if (jsonObject.has("mobileUrl")) {
                    mobileUrl = jsonObject.getString("mobileUrl");
                    post.setMobileUrl(mobileUrl);
                }

                posts.add(post);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return posts;
    }

    // Picks the language pack that matches the system locales ("lang" or "lang_COUNTRY"), else the default contents
    public ArrayList<RoomPost> getLocalizedContents() {
        LocaleListCompat localeList = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        // Locales are tried in the user's order of preference and packs in the order they arrived,
        // so the first preferred locale with any matching pack wins. For example, with en_US
        // first, an "en" pack listed ahead of "en_US" is chosen.
        for (int i = 0; i < localeList.size(); i++) {
            Locale locale = localeList.get(i);
            for (int j = 0; j < languagePacks.size(); j++) {
                ChatHistory pack = languagePacks.get(j);
                // A code such as "zh_CN" splits into language "zh" and country "CN" and must match
                // both; a code with no underscore, such as "en", matches on the language alone.
                String[] roomId = pack.roomId.split("_");
                if (roomId.length >= 2) {
                    if (locale.getCountry().equals(roomId[1])
                            && locale.getLanguage().equals(roomId[0])) {
                        // The chosen pack's posts also become the stored contents, and a later
                        // call returns that list when no locale matches.
                        contents = pack.messages;
                        return contents;
                    }
                } else {
                    if (locale.getLanguage().equals(roomId[0])) {
                        contents = pack.messages;
                        return contents;
                    }
                }
            }


        }
        return contents;
    }

    public int getType() {
        return type;
    }

    public void parseContents() {
        type = getInt("type");

        String contentsStr = getString("contents");
        contents = parseContentList(contentsStr);

        String langPacksStr = getString("languagePacks");
        try {
            // Packs are parsed only when the field is non-empty. A pack missing "language" or
            // "contents" throws, which stops the reading of further packs but keeps those already
            // added.
            if (!TextUtils.isEmpty(langPacksStr)) {
                JSONArray array = NBSJSONArrayInstrumentation.init(langPacksStr);
                for (int i = 0; i < array.length(); i++) {
                    ChatHistory pack = new ChatHistory();
                    JSONObject jo = (JSONObject) array.get(i);
                    pack.roomId = jo.getString("language");
                    pack.messages = parseContentList(jo.getString("contents"));
                    languagePacks.add(pack);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
