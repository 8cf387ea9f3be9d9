/*
 * Builds a silent HttpTask with no inputs of its own. The URL is always UrlBuilder.getRecordUrl(),
 * and the response goes to a new RechargeUserParser.
 */
package app.pay.request;

import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import app.pay.parser.RechargeUserParser;

/**
 * Extends HttpTask rather than TypeOneTask, and its constructor takes only a callback.
 */
public class ConfigRequest extends HttpTask<RechargeUserParser> {
    public ConfigRequest(ResultCallback2<RechargeUserParser> callback) {
        super(callback);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getRecordUrl();
    }

    @Override
    public RechargeUserParser createResult() {
        return new RechargeUserParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51020310;
    }
}
