/*
 * Builds a silent task that passes an order number, token, payer id, type and channel to
 * UrlBuilder.getPaypalConfirmUrl and reads the response into a new MoneyParser. The constructor
 * takes only the callback, with no Context.
 */
package app.pay.request;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import app.pay.parser.MoneyParser;

public class PayRequest extends TypeOneTask<MoneyParser> {
    String orderNo;
    String token;
    String payerId;
    int type;
    /**
     * channel is an int here, while ChargeOrderRequest holds its channel as a String.
     */
    int channel;

    public PayRequest(ResultCallback2<MoneyParser> result, int type, long userId, String orderNo, String token, String payerId, int channel) {
        super(result);
        this.type = type;
        this.orderNo = orderNo;
        this.token = token;
        this.payerId = payerId;
        this.channel = channel;
    }

    @Override
    public String buildUrl() {
        // The argument order orderNo, token, payerId, type, channel differs from the constructor,
        // which takes type before the strings.
        return UrlBuilder.getPaypalConfirmUrl(orderNo, token, payerId, type, channel);
    }

    @Override
    public MoneyParser createResult() {
        return new MoneyParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        // This is the same id that ChargeRequest, ChargeOrderRequest and PayOrderRequest return.
        return 10005901;
    }
}
