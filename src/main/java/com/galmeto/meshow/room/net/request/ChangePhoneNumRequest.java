package com.galmeto.meshow.room.net.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

/**
 * Binds the current user to a new phone number with the SMS code sent to it.
 */
public class ChangePhoneNumRequest extends TypeOneTask<TagCodeParser> {
    private final String verifyCode;
    private final String phoneNum;

    public ChangePhoneNumRequest(Context context, ResultCallback2<TagCodeParser> callback, String verifyCode, String phoneNum) {
        super(context, callback);
        this.verifyCode = verifyCode;
        this.phoneNum = phoneNum;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getPhoneVerifyUrl(phoneNum, verifyCode);
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public int getRequestId() {
        return 40000025;
    }
}
