/*
 * Reads one page of news items, a total count and a last-page flag from a reply. The three path
 * prefixes are read once and passed to NewsParser.parseNews for every entry of newsList. Items
 * gather in a list created once per parser, so repeated parse calls append.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.NewsParser;
import com.galmeto.kkcommon.struct.UserNews;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class NewsListParser extends JsonParser {

    public boolean isLastPage;
    public int countTotal = 0;
    public ArrayList<UserNews> newsList = new ArrayList<UserNews>();

    public int getCountTotal() {
        return countTotal;
    }

    public ArrayList<UserNews> getNewsList() {
        return newsList;
    }

    @Override
    public long parse(String jsonStr) {
        try {

            json = NBSJSONObjectInstrumentation.init(jsonStr);

            // optString returns "" for absent keys, so missing prefixes reach parseNews as empty
            // strings.
            String mediaPrefix = json.optString("mediaPathPrefix");
            String portraitPrefix = json.optString("pathPrefix");
            String vedioPrefix = json.optString("videoPathPrefix");

            if (json.has("TagCode")) {

                String value = json.getString("TagCode");
                long result = (value != null) ? Integer.parseInt(value) : -1;
                // A nonzero TagCode comes back unchanged, leaving the count, flag and list as they
                // were.
                if (result != 0)
                    return result;

                else {

                    json.optInt("pageTotal");
                    countTotal = json.optInt("countTotal");
                    isLastPage = json.optBoolean("isLastPage");

                    JSONArray sourceArray = json.optJSONArray("newsList");

                    if (sourceArray != null) {
                        for (int i = 0; i < sourceArray.length(); i++) {
                            JSONObject obj = sourceArray.getJSONObject(i);
                            UserNews news = NewsParser.parseNews(obj, mediaPrefix, portraitPrefix, vedioPrefix);
                            // Entries that parseNews returns as null are skipped, so newsList can
                            // hold fewer items than the reply.
                            if (news != null)
                                newsList.add(news);
                        }

                    }
                }

            } else {
                // A missing TagCode yields -1 and success yields 0. Any exception, including a
                // non-numeric code, yields 103.
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 103l;
        }
        return 0;
    }
}
