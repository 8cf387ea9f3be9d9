/*
 * Silent request that passes a UserNews object to RoomUrlBuilder.getNewsPublishUrl and reads the
 * reply with a new AddNewsParser. equals and hashCode rely on the UserNews object's own equals and
 * hashCode, so two tasks holding equal news objects count as equal.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.AddNewsParser;

public class UserNewsRequest extends TypeOneTask {

    /**
     * Held by reference; the URL is built from whatever state the object has when buildUrl runs.
     */
    private UserNews news;

    public UserNewsRequest(Context context, UserNews news, ResultCallback2<AddNewsParser> callback) {
        super(context, callback);
        this.news = news;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UserNewsRequest.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        UserNewsRequest that = (UserNewsRequest) o;

        // Two null news values are equal, and a null never equals a non-null one.
        return news != null ? news.equals(that.news) : that.news == null;

    }

    @Override
    public JsonParser createResult() {
        return new AddNewsParser();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (news != null ? news.hashCode() : 0);
        return result;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getNewsPublishUrl(news);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006002;
    }
}
