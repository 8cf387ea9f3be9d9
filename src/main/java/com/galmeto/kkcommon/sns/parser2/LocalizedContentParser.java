/*
 * Picks a message text for the device's languages from a wrapped JSON message. parse keeps the
 * default "content" string and collects each "languagePacks" element as a StringPair of language
 * tag and text. getLocalizedContent then walks the system locales in preference order and returns
 * the first pack whose tag matches, else the default. parse must run first, since
 * getLocalizedContent iterates the list parse creates.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.galmeto.kkcommon.sns.h.pair.StringPair;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LocalizedContentParser extends BaseJsonMessage {

    private String content;
    public ArrayList<StringPair> languagePacks;

    public LocalizedContentParser(JSONObject jo) {
        super(jo);
    }

    public String getLocalizedContent() {
        int i,j;
        StringPair curPair;
        Locale curLocale;
        LocaleListCompat languages = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        // Locales are tried in system order and packs in array order within each, so the first
        // preferred locale with any match wins.
        for (i=0; i < languages.size(); i++) {
            curLocale = languages.get(i);
            for ( j =0; j < languagePacks.size() ; j++) {
                curPair = languagePacks.get(j);
                // A tag like "zh_TW" must match both language and country, as locale zh-TW does; a
                // tag without an underscore, such as "en", matches any locale with that language.
                String[] strs = curPair.name.split("_");
                if (strs.length >= 2) {
                    if (curLocale.getCountry().equals(strs[1]) && curLocale.getLanguage().equals(strs[0])) {
                        content = curPair.value;
                        return content;
                    }
                }else {
                    if(curLocale.getLanguage().equals(strs[0])) {
                        content = curPair.value;
                        return content;
                    }
                }
            }
        }
        // With no match this returns the last stored content, which is the default text unless an
        // earlier call had picked a pack.
        return content;
    }

    public void parse() {
        JSONArray jarr;
        ArrayList<StringPair> languagePacks=new ArrayList<>();
        // An element lacking "content" or "language" makes getString throw, ending the loop but
        // keeping the packs gathered so far.
        this.languagePacks=languagePacks;
        try {
            content = getString("content");
            String reason = getString("languagePacks");
            StringPair curLanguagePair;
            if(!TextUtils.isEmpty(reason)) {
                jarr = NBSJSONArrayInstrumentation.init(reason);
                for (int i=0; i < jarr.length(); i++) {
                    curLanguagePair = new StringPair();
                    curLanguagePair.value = ((JSONObject) jarr.get(i)).getString("content");
                    curLanguagePair.name = ((JSONObject) jarr.get(i)).getString("language");
                    languagePacks.add(curLanguagePair);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
