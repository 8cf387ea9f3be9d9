/*
 * Sends a profile update carrying name, area, city and one extra string through
 * getProfileUpdateUrl, and parses the reply with TagCodeParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class StringParamsTask extends TypeOneTask<TagCodeParser> {
    private String name;
    private String area;
    private String city;
    private String extra;

    /**
     * All four strings are stored as given, with no null or empty check, and reach buildUrl in the
     * same order.
     */
    public StringParamsTask(Context context, ResultCallback2<TagCodeParser> l, String name, String area, String city, String extra) {
        super(context, l);
        this.name = name;
        this.area = area;
        this.city = city;
        this.extra = extra;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getProfileUpdateUrl(name, area, city, extra);
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005002;
    }
}
