package com.galmeto.meshow.room.network.request;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

/**
 * Checks the SMS code sent to a phone number.
 */
public class VerifyCodeRequest extends TypeOneTask<TagCodeParser> {
    private final String verifyCode;
    private final String phoneNum;

    public VerifyCodeRequest(ResultCallback2<TagCodeParser> callback, String verifyCode, String phoneNum) {
        super(callback);
        this.verifyCode = verifyCode;
        this.phoneNum = phoneNum;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getVerifyCodeUrl(phoneNum, verifyCode);
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public int getRequestId() {
        return 40000010;
    }
}
