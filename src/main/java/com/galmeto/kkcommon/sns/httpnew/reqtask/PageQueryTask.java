/*
 * Builds a silent request for one page of a list for a user. userId, page and size go to
 * UrlBuilder.getFollowListUrl, and the reply is parsed with a new RoomParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class PageQueryTask extends TypeOneTask<RoomParser> {
    private long userId;
    private int page;
    private int size;

    /**
     * The index argument is stored as page, and the mode argument is stored as size.
     */
    public PageQueryTask(Context context, ResultCallback2<RoomParser> callback, long userid, int index, int mode) {
        super(context, callback);
        this.userId = userid;
        this.page = index;
        this.size = mode;
    }

    @Override
    public String buildUrl() {
        // The arguments are passed in the order user, page, size. Swapping the constructor
        // arguments would swap page and size in the URL.
        return UrlBuilder.getFollowListUrl(this.userId, this.page, this.size);
    }

    @Override
    public RoomParser createResult() {
        return new RoomParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10003003;
    }
}
