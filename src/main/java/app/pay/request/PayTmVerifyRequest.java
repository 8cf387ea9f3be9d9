/*
 * Builds a silent task from a pay type, order number, token, payer id and timestamp. All are set
 * once in the constructor and passed to UrlBuilder.getPaytmUrl with the timestamp moved to first
 * place. The response is parsed into PayTMVerifyBean.
 */
package app.pay.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.struct.PayTMVerifyBean;

public class PayTmVerifyRequest extends TypeOneTask<GenericParser<PayTMVerifyBean>> {
    /**
     * These fields are private and have no setters, so the URL inputs are fixed once the task is
     * constructed.
     */
    private long timestamp;
    private int payType;
    private String orderNo;
    private String token;
    private String payerId;

    public PayTmVerifyRequest(Context context, ResultCallback2<GenericParser<PayTMVerifyBean>> callback, int payType, String orderNo, String token, String payerId, long timestamp) {
        super(context, callback);
        this.payType = payType;
        this.orderNo = orderNo;
        this.token = token;
        this.payerId = payerId;
        this.timestamp = timestamp;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getPaytmUrl(timestamp, payType, orderNo, token, payerId);
    }

    @Override
    public GenericParser<PayTMVerifyBean> createResult() {
        // An anonymous subclass, so the PayTMVerifyBean type argument stays recorded in its
        // generic superclass at runtime.
        return new GenericParser<PayTMVerifyBean>() {};
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        // Returns 0, the same id as the other Paytm task and both UPI tasks.
        return 0;
    }
}
