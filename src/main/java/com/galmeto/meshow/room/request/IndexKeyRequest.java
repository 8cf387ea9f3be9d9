/*
 * Fetches by an integer index key. buildUrl passes the key to RoomUrlBuilder.getMsgListUrl, and
 * createResult supplies a LastReadTimeParser, which the callback receives. The class extends the
 * raw TypeOneTask, so createResult is declared as returning JsonParser while the constructor still
 * takes a callback typed for LastReadTimeParser.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.LastReadTimeParser;

public class IndexKeyRequest extends TypeOneTask {

    public IndexKeyRequest(Context context, int indexKey, ResultCallback2<LastReadTimeParser> callback) {
        super(context, callback);
        this.index = indexKey;
    }

    private int index;

    @Override
    public JsonParser createResult() {
        return new LastReadTimeParser();
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getMsgListUrl(index);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50006103;
    }
}
