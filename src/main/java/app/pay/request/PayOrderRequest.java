/*
 * Builds a silent order task. UrlBuilder.getPaypalOrderUrl makes its URL from eleven stored
 * values, one of them a ConfigEntry for the pay method, and the reply is read into a
 * PayPalOrderParser. The class also overrides getErrorMessage, so two result codes map to local
 * messages before the base class handles every other code.
 */
package app.pay.request;

import android.text.TextUtils;

import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkfillmoney.R;
import app.pay.parser.PayPalOrderParser;

public class PayOrderRequest extends TypeOneTask<PayPalOrderParser> {
    String orderNo;
    int amount;
    long coins;
    String currency;
    String phone;
    String returnUrl;
    ConfigEntry payMethod;
    String description;
    String productName;

    long timestamp;
    long nonce;


    /**
     * productName and description are second and third here but come near the end in buildUrl, and
     * returnUrl and payMethod also move. Any edit must keep the constructor and the URL argument
     * order in step.
     */
    public PayOrderRequest(String orderNo, String productName, String description, int amount, long coins,
                              String phone, String currency, String returnUrl, ConfigEntry payMethod, long timestamp,
                              long nonce, ResultCallback2<PayPalOrderParser> result) {
        super(result);
        this.orderNo = orderNo;
        this.amount = amount;
        this.coins = coins;
        this.currency = currency;
        this.phone = phone;
        this.returnUrl = returnUrl;
        this.payMethod = payMethod;
        this.productName = productName;
        this.description = description;
        this.timestamp = timestamp;
        this.nonce = nonce;
    }


    @Override
    public String getErrorMessage(PayPalOrderParser parser) {
        // For this code the server's own errorMessage is shown. TextUtils.isEmpty treats null and
        // "" alike, so either one falls back to payment_unknown_error; for example, code 30003016
        // with errorMessage "" yields the unknown-error string.
        if (parser.getResultCode() == 30003016L) {
            String message = parser.errorMessage;
            if (TextUtils.isEmpty(message)) {
                return AppUtils.getStringRes(R.string.payment_unknown_error);
            } else {
                return message;
            }
        } else if (parser.getResultCode() == 5040150L) {
            return AppUtils.getStringRes(R.string.payment_get_order_failed_limit_amount);
        }
        // Every other result code gets the base class's message.
        return super.getErrorMessage(parser);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getPaypalOrderUrl(orderNo, amount, coins, payMethod, phone, currency, returnUrl, productName, description, timestamp, nonce);
    }

    @Override
    public PayPalOrderParser createResult() {
        return new PayPalOrderParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005901;
    }
}
