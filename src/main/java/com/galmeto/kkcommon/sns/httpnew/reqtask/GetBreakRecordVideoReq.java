/*
 * Silent request for the config entry keyed "breakRecordVideo". A GenericParser parses the reply
 * into a BreakRecordVideoBean, whose list holds entries of three string records each.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

import java.util.List;

public class GetBreakRecordVideoReq extends TypeOneTask<GenericParser<GetBreakRecordVideoReq.BreakRecordVideoBean>> {
    public GetBreakRecordVideoReq(Context context, ResultCallback2<GenericParser<BreakRecordVideoBean>> callback) {
        super(context, callback);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getConfigUrl("breakRecordVideo");
    }

    @Override
    public GenericParser<BreakRecordVideoBean> createResult() {
        // The empty anonymous subclass records BreakRecordVideoBean in its generic superclass,
        // where it stays readable at run time despite erasure.
        return new GenericParser<BreakRecordVideoBean>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50001101;
    }

    /**
     * These are inner, non-static classes, unlike the static beans in GetPayBannerReq, so each
     * instance is tied to an enclosing request.
     */
    @Keep
    public class BreakRecordVideoValue {
        public String breakTotalRecord;
        public String breakDailyRecord;
        public String loveRecord;
    }

    @Keep
    public class BreakRecordVideoBean {
        public List<BreakRecordVideoValue> value;
    }

}
