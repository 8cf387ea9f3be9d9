/*
 * Requests the URL from UrlBuilder.getGiftVersionUrl and parses the reply with a new
 * GiftListParser. The class extends the raw TypeOneTask. So the parser type returned by
 * createResult is not tied by generics to the callback's type.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.GiftListParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.util.DebugLog;

public class ConfigSummaryTask extends TypeOneTask {
    public ConfigSummaryTask(ResultCallback2<GiftListParser> callback) {
        super(callback);
    }

    @Override
    public String buildUrl() {
        // getGiftVersionUrl is called once for the log line and again for the return value.
        DebugLog.verbose(tag, "url:" + UrlBuilder.getGiftVersionUrl());
        return UrlBuilder.getGiftVersionUrl();
    }

    @Override
    public GiftListParser createResult() {
        return new GiftListParser();
    }

    @Override
    public boolean isSilent() {
        // Returns false, unlike every other isSilent override in this package, which return true.
        return false;
    }

    @Override
    public int getRequestId() {
        return 50001103;
    }
}
