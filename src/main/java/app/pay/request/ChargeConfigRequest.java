/*
 * Builds a silent task keyed by a type and a user id. The constructor stores both, buildUrl passes
 * them to UrlBuilder.getAreaUrl, and the response is read into a new PayConfigParser.
 */
package app.pay.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.util.DebugLog;
import app.pay.parser.PayConfigParser;

public class ChargeConfigRequest extends TypeOneTask<PayConfigParser> {
    /**
     * These fields are package-private and not final, so other code in app.pay.request could
     * change them before buildUrl runs and alter the URL.
     */
    int type;
    long userId;

    public ChargeConfigRequest(Context context, ResultCallback2<PayConfigParser> callback, int type, long userId) {
        super(context, callback);
        this.type = type;
        this.userId = userId;
    }

    @Override
    public String buildUrl() {
        String url = UrlBuilder.getAreaUrl(type, userId);
        // Logs the finished URL under the inherited tag, so the exact request can be checked in
        // debug output.
        DebugLog.info(tag, "getRequestUrl return " + url);
        return url;
    }

    @Override
    public PayConfigParser createResult() {
        return new PayConfigParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005072;
    }
}
