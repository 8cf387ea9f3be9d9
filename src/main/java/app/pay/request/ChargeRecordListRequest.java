/*
 * Builds a silent task for one page of ChargeRecordListInfo between two times. The constructor
 * stores startTime, endTime and pageNo, buildUrl hands them to UrlBuilder.getTransactionUrl, and
 * the response goes into a GenericParser created as an anonymous subclass.
 */
package app.pay.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.struct.ChargeRecordListInfo;

public class ChargeRecordListRequest extends TypeOneTask<GenericParser<ChargeRecordListInfo>> {
    int pageNo;
    long startTime, endTime;

    public ChargeRecordListRequest(Context context, ResultCallback2<GenericParser<ChargeRecordListInfo>> callback, long startTime, long endTime, int pageNo) {
        super(context, callback);
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageNo = pageNo;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getTransactionUrl(startTime, endTime, pageNo);
    }

    @Override
    public GenericParser<ChargeRecordListInfo> createResult() {
        // The empty braces create an anonymous subclass. Its generic superclass then records
        // ChargeRecordListInfo and can be read by reflection, while a plain new
        // GenericParser<...>() would carry no such record at runtime.
        return new GenericParser<ChargeRecordListInfo>() {};
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005005;
    }
}
