/*
 * Fetches GetSpecialNewsBean data by page index and size through RoomUrlBuilder.getPageListUrl.
 * Its parser adds one step after parsing: it prefixes each news item's image path with the
 * response's pathPrefix.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.struct.GetSpecialNewsBean;

public class SpecialNewsRequest extends TypeOneTask<GenericParser<GetSpecialNewsBean>> {

    private int pageIndex;
    private int pageSize;

    public SpecialNewsRequest(Context context, ResultCallback2<GenericParser<GetSpecialNewsBean>> callback, int pageIndex, int pageSize) {
        super(context, callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getPageListUrl(pageIndex, pageSize);
    }

    @Override
    public GenericParser<GetSpecialNewsBean> createResult() {
        return new GenericParser<GetSpecialNewsBean>() {

            @Override
            protected void onParsed(GetSpecialNewsBean response) {
                // All four checks must pass. A null response, a null or empty list, or a null or
                // empty pathPrefix leaves every imgUrl as received.
                if (response != null && response.news != null && !TextUtils.isEmpty(response.pathPrefix) && !response.news.isEmpty()) {
                    for (int i = 0; i < response.news.size(); i++) {
                        // Rewrites each item in place. For example, prefix "img/" and imgUrl
                        // "a.png" become "img/a.png", and one pass per parse adds the prefix once.
                        response.news.get(i).imgUrl = response.pathPrefix + response.news.get(i).imgUrl;
                    }
                }
            }

        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10002075;
    }
}
