/*
 * Copies fields from a breaking-news JSON object into a new TextBreakingNews, one field per key.
 * The org.json opt getters do not throw on missing keys: an absent string becomes empty and an
 * absent number 0.
 */
package com.galmeto.meshow.room.breakingnews;

import org.json.JSONObject;

public class NewsParser {
    JSONObject json;

    public NewsParser(JSONObject json) {
        this.json = json;
    }

    public BreakingNewsManager.TextBreakingNews parse() {
        BreakingNewsManager.TextBreakingNews breakingNews = new BreakingNewsManager.TextBreakingNews();

        breakingNews.subtitle = json.optString("title");
        breakingNews.roomId = json.optInt("roomSource");
        breakingNews.background = json.optInt("background");
        breakingNews.text2 = json.optString("content");
        breakingNews.timestamp = json.optLong("studioId");
        breakingNews.mode = json.optInt("screenType");
        breakingNews.title = json.optString("url");
        breakingNews.duration = json.optInt("showTime");

        // backgroundPic is optional; without it the field is left unset.
        JSONObject bp = json.optJSONObject("backgroundPic");
        if (bp != null) {
            breakingNews.backgroundPic = bp.optString("a");
        }

        return breakingNews;
    }
}
