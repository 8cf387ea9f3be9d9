/*
 * Builds a silent request for a config value named by the string stored as url. It logs and
 * returns the URL from UrlBuilder.getConfigUrl. createResult makes a GetConfigInfoByKeyParser,
 * typed as JsonParser. equals and hashCode both cover the base state plus url.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.GetConfigInfoByKeyParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * The class extends the raw TypeOneTask, so the JsonParser callback type is not checked against
 * createResult by generics.
 */
public class UrlRequestTask extends TypeOneTask {
    private String url;

    /**
     * The pplugin argument is stored as url.
     */
    public UrlRequestTask(String pplugin, ResultCallback2<JsonParser> callback) {
        super(callback);
        this.url = pplugin;
    }

    @Override
    public boolean equals(Object other) {
        // The result starts true, and identity keeps it. The exact class is checked before
        // super.equals, so a subclass instance never equals this task. A null url matches only
        // another null url.
        boolean result = true;

        if (this == other) {
        } else if (other == null) {
            result = false;
        } else if (UrlRequestTask.class != other.getClass()) {
            result = false;
        } else if (!super.equals(other)) {
            result = false;
        } else {
            if (this.url == null) {
                if (((UrlRequestTask) other).url != null) {
                    result = false;
                }
            } else if (!this.url.equals(((UrlRequestTask) other).url)) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public JsonParser createResult() {
        // The declared return type is JsonParser, but a GetConfigInfoByKeyParser is what is
        // returned.
        return new GetConfigInfoByKeyParser();
    }

    @Override
    public int hashCode() {
        int urlHash;
        if (this.url == null) {
            urlHash = 0;
        } else {
            urlHash = this.url.hashCode();
        }

        // A null url adds 0. For example, a base hash of 1 with a null url gives 31.
        return ((super.hashCode() * 31) + urlHash);
    }

    @Override
    public String buildUrl() {
        // getConfigUrl is called twice: once for the log and once for the return value.
        DebugLog.verbose(tag, "url:" + UrlBuilder.getConfigUrl(this.url));
        return UrlBuilder.getConfigUrl(this.url);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50001101;
    }
}
