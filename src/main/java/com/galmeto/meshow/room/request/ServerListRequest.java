/*
 * Requests a fixed resource with no parameters. buildUrl takes its URL from
 * RoomUrlBuilder.getUserDataUrl, createResult supplies a PostersParser, and the callback passed at
 * construction receives the result. With no per-instance state, equality is whatever TypeOneTask
 * defines.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.PostersParser;

public class ServerListRequest extends TypeOneTask<PostersParser> {

    public ServerListRequest(Context context, ResultCallback2<PostersParser> callback) {
        super(context, callback);
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserDataUrl();
    }

    @Override
    public PostersParser createResult() {
        return new PostersParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10004015;
    }
}
