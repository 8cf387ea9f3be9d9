/*
 * Builds a silent task with no inputs of its own. The TypeOneTask base gets the context and
 * callback, and these overrides supply the URL from UrlBuilder.getVersionUrl(), a new
 * ActivityConfigParser for the response, and a fixed request id.
 */
package app.pay.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import app.pay.parser.ActivityConfigParser;

public class ChannelRequest extends TypeOneTask<ActivityConfigParser> {

    public ChannelRequest(Context context, ResultCallback2<ActivityConfigParser> result) {
        super(context, result);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getVersionUrl();
    }

    @Override
    public ActivityConfigParser createResult() {
        // A fresh parser is made on each call, so no parsed state carries over from one result to
        // the next.
        return new ActivityConfigParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10011001;
    }
}
