/*
 * Silent request for a SKU list chosen by an int type. The URL comes from getChargeByModeUrl for
 * that type, and the reply is parsed into SkuListInfo.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.okhttp.bean.SkuListInfo;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class GetSkuListReq extends TypeOneTask<GenericParser<SkuListInfo>> {
    /**
     * Set once in the constructor and passed unchanged to the URL builder. No range is checked
     * here.
     */
    private int listType;

    public GetSkuListReq(int type, ResultCallback2<GenericParser<SkuListInfo>> callback) {
        // Uses the superclass constructor that takes no Context.
        super(callback);
        listType = type;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getChargeByModeUrl(listType);
    }

    @Override
    public GenericParser<SkuListInfo> createResult() {
        return new GenericParser<SkuListInfo>() {
        };
    }

    @Override
    public int getRequestId() {
        return 10005034;
    }

    @Override
    public boolean isSilent() {
        return true;
    }
}
