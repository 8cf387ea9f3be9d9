/*
 * Turns the fields of a charge order into a URL. The constructor takes only a callback, with no
 * Context, and stores ten values. buildUrl passes them to UrlBuilder.getChargeOrderUrl in the
 * constructor's order, with a constant 18 inserted after coins. The response is read into a new
 * PayOrderParser, and the task is silent.
 */
package app.pay.request;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import app.pay.parser.PayOrderParser;

public class ChargeOrderRequest extends TypeOneTask<PayOrderParser> {
    String orderNo;
    String productId;
    String channel;
    int amount;
    long coins;
    String currency;
    String phone;
    String notifyUrl;
    long timestamp;
    long nonce;


    /**
     * Six of these parameters are Strings (orderNo, productId, channel, phone, currency,
     * notifyUrl), so a caller that swaps two of them still compiles and only the resulting URL
     * shows the mistake.
     */
    public ChargeOrderRequest(String orderNo, String productId, String channel, int amount, long coins,
                              String phone, String currency, String notifyUrl, long timestamp,
                              long nonce, ResultCallback2<PayOrderParser> result) {
        super(result);
        this.orderNo = orderNo;
        this.productId = productId;
        this.channel = channel;
        this.amount = amount;
        this.coins = coins;
        this.currency = currency;
        this.phone = phone;
        this.notifyUrl = notifyUrl;
        this.timestamp = timestamp;
        this.nonce = nonce;
    }

    @Override
    public String buildUrl() {
        // Arguments follow the constructor order, except that the literal 18 is added as the sixth
        // argument, between coins and phone.
        return UrlBuilder.getChargeOrderUrl(orderNo, productId, channel, amount, coins, 18, phone, currency, notifyUrl, timestamp, nonce);
    }

    @Override
    public PayOrderParser createResult() {
        return new PayOrderParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        // ChargeRequest, PayOrderRequest and PayRequest return this same id, so the id alone does
        // not tell these tasks apart.
        return 10005901;
    }
}
