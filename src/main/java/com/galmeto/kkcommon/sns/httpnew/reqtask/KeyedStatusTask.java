package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class KeyedStatusTask extends TypeOneTask<TagCodeParser> {
    private String key;
    private int index;
    private long timestamp;

    /**
     * timestamp is left at its default 0 here, and buildUrl passes that 0 on to getSmsCodeUrl.
     */
    public KeyedStatusTask(Context context, ResultCallback2<TagCodeParser> l, String key, int index) {
        super(context, l);
        this.key = key;
        this.index = index;
    }

    public KeyedStatusTask(Context context, ResultCallback2<TagCodeParser> l, String key, int index, long timestamp) {
        super(context, l);
        this.key = key;
        this.index = index;
        this.timestamp = timestamp;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getSmsCodeUrl(key, index, timestamp);
    }

    @Override
    public long[] getExcludedCodes() {
        // Built fresh on each call; 0 stays in the list next to the extra code, as in the other
        // tasks here that override this method.
        return new long[]{0L, 1220017L};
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
        return 10001022;
    }
}
