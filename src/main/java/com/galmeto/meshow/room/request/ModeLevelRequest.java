/*
 * Requests news messages for an owner, filtered by three integers. The constructors store ownerId,
 * mode5, level and kind, and buildUrl passes all four, in that order, to
 * RoomUrlBuilder.getNewsMsgUrl. The reply goes through an ActorNewsParser to the callback.
 * Equality compares the base task state and all four fields, and hashCode mixes the same fields so
 * equal requests hash alike. getExcludedCodes gives the base task a list of result codes.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.ActorNewsParser;

public class ModeLevelRequest extends TypeOneTask<ActorNewsParser> {

    public ModeLevelRequest(
            Context context,
            long ownerId,
            int mode,
            int level,
            int kind,
            ResultCallback2<ActorNewsParser> callback
    ) {
        super(context, callback);
        this.ownerId = ownerId;
        this.mode5 = mode;
        this.level = level;
        this.kind = kind;
    }

    /**
     * The shorter form leaves kind at the int default 0, so it equals a request from the longer
     * form called with kind 0.
     */
    public ModeLevelRequest(Context context, long ownerId, int mode5, int level, ResultCallback2<ActorNewsParser> callback) {
        super(context, callback);
        this.ownerId = ownerId;
        this.mode5 = mode5;
        this.level = level;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // instanceof rejects null but lets subclass instances pass, unlike the exact class checks
        // in the sibling requests.
        if (!(obj instanceof ModeLevelRequest))
            return false;

        if (!super.equals(obj))
            return false;

        ModeLevelRequest that = (ModeLevelRequest) obj;

        if (ownerId != that.ownerId)
            return false;

        if (mode5 != that.mode5)
            return false;

        if (level != that.level)
            return false;

        return kind == that.kind;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // ownerId is folded to 32 bits by XOR of its halves, and the ints are added as they are,
        // with each step multiplied by 31. Example: base 1, ownerId 2 and the rest 0 give 33, then
        // 1023, then 31713, then 983103.
        result = 31 * result + (int) (ownerId ^ (ownerId >>> 32));
        result = 31 * result + mode5;
        result = 31 * result + level;
        result = 31 * result + kind;
        return result;
    }

    private long ownerId;

    private int mode5;

    private int level;

    private int kind;

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getNewsMsgUrl(ownerId, mode5, level, kind);
    }

    @Override
    public long[] getExcludedCodes() {
        // A new array is built on every call, holding 0 and one other fixed code.
        return new long[]{0, 6040102};
    }

    @Override
    public ActorNewsParser createResult() {
        return new ActorNewsParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006004;
    }
}
