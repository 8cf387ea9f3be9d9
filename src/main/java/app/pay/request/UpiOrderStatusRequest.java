/*
 * Builds a silent task from a single order id, which buildUrl passes to
 * UrlBuilder.getUpiOrderStatusUrl. The response is parsed into UpiOrderStatusBean through an
 * anonymous GenericParser subclass.
 */
package app.pay.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.struct.UpiOrderStatusBean;

/**
 * UPI支付
 */
public class UpiOrderStatusRequest extends TypeOneTask<GenericParser<UpiOrderStatusBean>> {
    /**
     * Private and set only in the constructor, so each instance asks about one order; this class
     * passes a null or empty id on to the URL builder without checking it.
     */
    private String orderId;

    public UpiOrderStatusRequest(Context context, ResultCallback2<GenericParser<UpiOrderStatusBean>> callback, String orderId) {
        super(context, callback);
        this.orderId = orderId;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getUpiOrderStatusUrl(orderId);
    }

    @Override
    public GenericParser<UpiOrderStatusBean> createResult() {
        return new GenericParser<UpiOrderStatusBean>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        // Returns 0, the same id as the two Paytm tasks and UpiVerifyRequest.
        return 0;
    }
}
