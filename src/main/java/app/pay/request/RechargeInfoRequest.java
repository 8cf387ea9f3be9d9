/*
 * Builds a silent HttpTask whose URL is UrlBuilder.getChargeRecordUrl() and whose response goes to
 * a new MoneyParser, the same parser type that PayRequest uses.
 */
package app.pay.request;

import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import app.pay.parser.MoneyParser;

public class RechargeInfoRequest extends HttpTask<MoneyParser> {

    public RechargeInfoRequest(long userId, ResultCallback2<MoneyParser> result) {
        super(result);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getChargeRecordUrl();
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
        // A fixed id, different from every other id returned in this package.
        return 10005030;
    }
}
