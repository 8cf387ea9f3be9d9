/*
 * Describes a silent, paged fetch of topic posts for one category, keyed by a category id, a
 * timestamp, a start index and a count. The base task gets the address from buildUrl, which hands
 * all four values to RoomUrlBuilder.getTopicPostsUrl, and gets a fresh TopicDetailParser from
 * createResult. equals and hashCode cover the same four values on top of the base state, so two
 * requests built with identical arguments match when their base state also matches.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.TopicDetailParser;

public class CategoryListRequest extends TypeOneTask {
    int categoryId;
    long timestamp;
    int startIndex;
    int count;

    public CategoryListRequest(Context ct, int id, long timestamp, int start, int count, ResultCallback2<TopicDetailParser> resultCallback2) {
        super(ct, resultCallback2);

        categoryId = id;
        this.timestamp = timestamp;
        startIndex = start;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CategoryListRequest cr = (CategoryListRequest) o;

        if (categoryId != cr.categoryId) return false;
        if (timestamp != cr.timestamp) return false;
        if (startIndex != cr.startIndex) return false;
        return count == cr.count;

    }

    @Override
    public JsonParser createResult() {
        return new TopicDetailParser();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + categoryId;
        // The long timestamp is folded to an int by XORing its high and low 32-bit halves; e.g.
        // 4294967301 has high half 1 and low half 5, so it contributes 4.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + startIndex;
        result = 31 * result + count;
        return result;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getTopicPostsUrl(categoryId, timestamp, startIndex, count);
    }

    @Override
    public long[] getExcludedCodes() {
        // This is the only request here that overrides this method; it hands the base task 0 and
        // one other fixed code.
        return new long[]{0, 6230002l};
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006023;
    }
}
