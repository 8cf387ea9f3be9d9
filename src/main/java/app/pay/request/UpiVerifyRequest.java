/*
 * Builds a silent task from a room id, user id, token and sandbox flag. buildUrl passes them
 * unchanged, in constructor order, to UrlBuilder.getUpiPayUrl. The response is parsed into
 * UpiVerifyBean through an anonymous GenericParser subclass.
 */
package app.pay.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.struct.UpiVerifyBean;

public class UpiVerifyRequest extends TypeOneTask<GenericParser<UpiVerifyBean>> {

    private long roomId;
    private long userId;
    private String token;
    /**
     * Only forwarded to getUpiPayUrl; this class does not branch on it.
     */
    private boolean sandbox;


    public UpiVerifyRequest(Context context, ResultCallback2<GenericParser<UpiVerifyBean>> callback, long roomId, long userId, String token, boolean sandbox) {
        super(context, callback);
        this.roomId = roomId;
        this.userId = userId;
        this.token = token;
        this.sandbox = sandbox;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getUpiPayUrl(roomId, userId, token, sandbox);
    }

    @Override
    public GenericParser<UpiVerifyBean> createResult() {
        // The anonymous subclass keeps UpiVerifyBean recorded in its generic superclass at
        // runtime.
        return new GenericParser<UpiVerifyBean>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        // Returns 0, the same id as UpiOrderStatusRequest and the two Paytm tasks.
        return 0;
    }
}
