/*
 * Silent request for the subscribed SKU list, with no parameters of its own. The URL comes from
 * UrlBuilder.getChargeUrl, and the reply is parsed into SubscribedSkuListInfo.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.okhttp.bean.SubscribedSkuListInfo;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class GetSubscribedSkuListReq extends TypeOneTask<GenericParser<SubscribedSkuListInfo>> {

    public GetSubscribedSkuListReq( ResultCallback2<GenericParser<SubscribedSkuListInfo>> callback) {
        super(callback);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getChargeUrl();
    }

    @Override
    public GenericParser<SubscribedSkuListInfo> createResult() {
        // The empty anonymous subclass keeps the generic type argument readable at run time.
        return new GenericParser<SubscribedSkuListInfo>() {
        };
    }

    @Override
    public int getRequestId() {
        return 10005078;
    }

    @Override
    public boolean isSilent() {
        return true;
    }
}
