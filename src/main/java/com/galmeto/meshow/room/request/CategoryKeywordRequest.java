/*
 * Sends a category and keyword pair to RoomUrlBuilder.getPhotoUrl and parses the reply with a
 * TagCodeParser, passing the caller's callback to HttpTask. There is no equals override, so
 * equality is whatever HttpTask defines.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class CategoryKeywordRequest extends HttpTask<TagCodeParser> {

    private int category;
    private String keyword;

    /**
     * Both values are stored as given with no checks; buildUrl is the only place that reads them.
     */
    public CategoryKeywordRequest(Context context, int category, String keyword, ResultCallback2<TagCodeParser> callback) {
        super(context, callback);
        this.category = category;
        this.keyword = keyword;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getPhotoUrl(category, keyword);
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10004023;
    }
}
