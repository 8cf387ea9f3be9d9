package com.galmeto.meshow.room.net.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.meshow.struct.WheelPanRule;

/**
 * The rule text of the lucky wheel, read from the server config entry "wheelPanRule".
 */
public class GetWheelPanRuleReq extends TypeOneTask<GenericParser<WheelPanRule>> {

    public GetWheelPanRuleReq(Context context, ResultCallback2<GenericParser<WheelPanRule>> callback) {
        super(context, callback);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getConfigUrl("wheelPanRule");
    }

    @Override
    public GenericParser<WheelPanRule> createResult() {
        return new GenericParser<WheelPanRule>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50001101;
    }
}
