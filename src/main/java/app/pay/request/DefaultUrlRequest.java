/*
 * Builds a silent task whose URL comes from RoomUrlBuilder.getMyRoomUrl() rather than from
 * UrlBuilder, with a new PackageListParser for the response. It holds no fields, so every instance
 * builds the same URL.
 */
package app.pay.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.PackageListParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class DefaultUrlRequest extends TypeOneTask<PackageListParser> {

    public DefaultUrlRequest(Context context, ResultCallback2<PackageListParser> callback) {
        super(context, callback);
    }
    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getMyRoomUrl();
    }

    @Override
    public PackageListParser createResult() {
        return new PackageListParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        // A fixed id that no other task in this package returns.
        return 50010014;
    }

}
