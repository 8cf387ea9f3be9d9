/*
 * Silent search request that sends one keyword string to RoomUrlBuilder.getTopicSearchUrl and
 * parses the reply with a new TopicWhiteUserParser. It has no equals or hashCode of its own, so
 * equality is left to the base task alone.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.TopicWhiteUserParser;

public class KeywordRequest extends TypeOneTask {

    private String keyword;

    public KeywordRequest(Context ct, ResultCallback2<TopicWhiteUserParser> resultCallback2, String content) {
        super(ct, resultCallback2);
        // The keyword is stored exactly as given; a null keyword reaches the URL builder
        // unchanged.
        keyword = content;
    }

    @Override
    public JsonParser createResult() {
        return new TopicWhiteUserParser();
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getTopicSearchUrl(keyword);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51100107;
    }
}
