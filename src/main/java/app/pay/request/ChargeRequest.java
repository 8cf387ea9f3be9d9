/*
 * Builds a silent task from a user id, product id, token and type, which buildUrl passes to
 * UrlBuilder.getMpesaUrl. The response is read by a new PayResultParser. The constructor takes
 * only the callback, with no Context.
 */
package app.pay.request;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import app.pay.parser.PayResultParser;

public class ChargeRequest extends TypeOneTask<PayResultParser> {
    String productId;
    String token;
    int type;
    long userId;

    /**
     * userId is the first parameter here but comes first again in getMpesaUrl, while productId and
     * token stay in order and type comes last; when editing, keep this mapping in step with
     * buildUrl.
     */
    public ChargeRequest(long userId, String productId, String token, int type, ResultCallback2<PayResultParser> result) {
        super(result);
        this.productId = productId;
        this.token = token;
        this.type = type;
        this.userId = userId;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getMpesaUrl(userId, productId, token, type);
    }

    @Override
    public PayResultParser createResult() {
        return new PayResultParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        // This is the same id that ChargeOrderRequest, PayOrderRequest and PayRequest return.
        return 10005901;
    }
}
