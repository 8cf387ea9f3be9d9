/*
 * Builds a silent task from a Bundle of extras. The whole Bundle is kept and given to
 * UrlBuilder.getPaytmCallbackUrl when the URL is built, and the response is parsed into
 * PayTMCallBackBean through an anonymous GenericParser subclass.
 */
package app.pay.request;

import android.content.Context;
import android.os.Bundle;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.struct.PayTMCallBackBean;

public class PayTmCallbackRequest extends TypeOneTask<GenericParser<PayTMCallBackBean>> {
    /**
     * Only the Bundle reference is stored, so changes the caller makes to that Bundle before
     * buildUrl runs show up in the URL.
     */
    private Bundle extras;

    public PayTmCallbackRequest(Context context, ResultCallback2<GenericParser<PayTMCallBackBean>> callback, Bundle extras) {
        super(context, callback);
        this.extras = extras;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getPaytmCallbackUrl(extras);
    }

    @Override
    public GenericParser<PayTMCallBackBean> createResult() {
        return new GenericParser<PayTMCallBackBean>() {};
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        // Returns 0, as PayTmVerifyRequest and both UPI tasks do.
        return 0;
    }
}
