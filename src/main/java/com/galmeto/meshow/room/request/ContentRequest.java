/*
 * Sends one content string through the URL from RoomUrlBuilder.getTicketUrl and reads the reply
 * with a GiftTicketParser. Equality and hashing add the content to whatever the base task
 * compares, so two requests count as the same only if both agree.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.GiftTicketParser;

public class ContentRequest extends TypeOneTask {

    private String content;

    public ContentRequest(Context context, String content, ResultCallback2<GiftTicketParser> callback) {
        super(context, callback);
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance is never equal to a ContentRequest.
        if (o == null || ContentRequest.class != o.getClass())
            return false;
        if (!super.equals(o)) return false;
        ContentRequest other = (ContentRequest) o;
        // A null content equals only another null content. This mirrors hashCode, where null
        // contributes 0.
        return content != null ? content.equals(other.content) : other.content == null;
    }

    @Override
    public JsonParser createResult() {
        return new GiftTicketParser();
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // Folds the content hash into the base hash with the usual 31 multiplier, and int overflow
        // simply wraps.
        hash = 31 * hash + (content != null ? content.hashCode() : 0);
        return hash;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getTicketUrl(content);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10006060;
    }
}
