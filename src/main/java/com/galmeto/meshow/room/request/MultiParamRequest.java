/*
 * Silent request that sends type, text, pageNo and pageSize to RoomUrlBuilder.getNewsPublishV2Url
 * and reads the reply with a new NewsListParser, the type the callback expects. equals and
 * hashCode both cover all four fields on top of the base task's state, so they stay consistent
 * only while a field added to one is added to the other.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.NewsListParser;

public class MultiParamRequest extends TypeOneTask {

    String text;
    int pageNo;
    int pageSize;
    int type;

    public MultiParamRequest(Context context, int type, String text, int pageNo, int pageSize, ResultCallback2<NewsListParser> callback) {
        super(context, callback);
        // text is kept as given and may be null.
        this.text = text;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.type = type;
    }

    /**
     * Compares superclass state, type, pageNo, pageSize and text. Text may be null, and two null texts
     * count as equal. Because getClass() is used, a subclass instance never equals this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MultiParamRequest that = (MultiParamRequest) o;

        if (type != that.type) return false;
        if (pageNo != that.pageNo) return false;
        if (pageSize != that.pageSize) return false;
        return text != null ? text.equals(that.text) : that.text == null;

    }

    @Override
    public JsonParser createResult() {
        return new NewsListParser();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null text adds 0, matching equals, where two null texts are equal. The field order
        // here differs from equals, which is harmless because only equality must imply an equal
        // hash.
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + pageNo;
        result = 31 * result + pageSize;
        result = 31 * result + type;
        return result;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getNewsPublishV2Url(type, text, pageNo, pageSize);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006024;
    }
}
