/*
 * Silent request for the "rechargeBanner" config entry. The reply is parsed into a
 * RechargeBannerBean listing banners, each with an image URL and a URL to open.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

import java.util.List;

public class GetPayBannerReq extends TypeOneTask<GenericParser<GetPayBannerReq.RechargeBannerBean>> {
    public GetPayBannerReq(Context context, ResultCallback2<GenericParser<RechargeBannerBean>> callback) {
        super(context, callback);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getConfigUrl("rechargeBanner");
    }

    @Override
    public GenericParser<RechargeBannerBean> createResult() {
        // The anonymous subclass keeps RechargeBannerBean readable at run time through the generic
        // superclass.
        return new GenericParser<RechargeBannerBean>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        // Same ID as GetBreakRecordVideoReq. Both read config entries and differ only in the key
        // passed to getConfigUrl.
        return 50001101;
    }

    @Keep
    public static class RechargeBannerBean {
        public List<RechargeBanner> value;
    }

    @Keep
    public static class RechargeBanner {
        public String imgUrl;
        public String openUrl;
    }

}
