/*
 * Builds a silent request that looks up a city from an IP string. The string goes to
 * UrlBuilder.getIpUrl, and the reply is parsed into a GenericParser typed with GetCityByIp.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.struct.GetCityByIp;

public class CityByIpTask extends TypeOneTask<GenericParser<GetCityByIp>> {
    /**
     * The two-argument constructor leaves ip null, and buildUrl then passes that null to getIpUrl.
     */
    private String ip;

    /**
     * The mode argument is stored as ip.
     */
    public CityByIpTask(Context context, ResultCallback2<GenericParser<GetCityByIp>> callback, String mode) {
        super(context, callback);
        this.ip = mode;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getIpUrl(this.ip);
    }

    @Override
    public GenericParser<GetCityByIp> createResult() {
        // An anonymous subclass, so GetCityByIp is kept as the declared type argument.
        return new GenericParser<GetCityByIp>() {
        };
    }

    public CityByIpTask(Context context, ResultCallback2<GenericParser<GetCityByIp>> callback) {
        super(context, callback);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51090401;
    }
}
