/*
 * Builds a request whose URL comes from getSmsCodeUrl using a phone, an int type and a user id,
 * and reads the reply with TagCodeParser. The two constructors differ only in whether userId is
 * set.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class KeyedStatusTask extends TypeOneTask<TagCodeParser> {
    private String phone;
    private int smsType;
    private long userId;

    /**
     * userId is left at its default 0 here, and buildUrl passes that 0 on to getSmsCodeUrl.
     */
    public KeyedStatusTask(Context context, ResultCallback2<TagCodeParser> l, String phone, int smsType) {
        super(context, l);
        this.phone = phone;
        this.smsType = smsType;
    }

    /**
     * Use this overload when the URL must carry a real user id; all five values are stored as
     * given, with no null check on phone.
     */
    public KeyedStatusTask(Context context, ResultCallback2<TagCodeParser> l, String phone, int smsType, long userId) {
        super(context, l);
        this.phone = phone;
        this.smsType = smsType;
        this.userId = userId;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getSmsCodeUrl(phone, smsType, userId);
    }

    @Override
    public long[] getExcludedCodes() {
        // Lists two codes, 0 and one fixed value, in a fresh array on each call.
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
