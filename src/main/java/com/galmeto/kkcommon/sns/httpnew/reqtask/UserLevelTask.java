/*
 * Builds a silent request from a user id and a type through UrlBuilder.getRoomSignUrl and parses
 * the reply with a new ChannelIdParser. equals and hashCode both cover the base state plus userId
 * and type.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class UserLevelTask extends TypeOneTask<ChannelIdParser> {
    private int type;
    private long userId;

    /**
     * The userid argument is stored as userId, and the mode argument is stored as type.
     */
    public UserLevelTask(Context context, long userid, int mode, ResultCallback2<ChannelIdParser> callback) {
        super(context, callback);
        this.userId = userid;
        this.type = mode;
    }

    @Override
    public boolean equals(Object other) {
        // Identity returns true at once. The exact class is checked before super.equals, so a
        // subclass instance never equals this task. After that, userId and then type must match.
        boolean result = true;
        if (this == other) return result;
        if (other == null) {
            result = false;
        } else if (UserLevelTask.class != other.getClass()) {
            result = false;
        } else if (!super.equals(other)) {
            result = false;
        } else if (this.userId != ((UserLevelTask) other).userId) {
            result = false;
        } else if (this.type != ((UserLevelTask) other).type) {
            result = false;
        }
        return result;
    }

    public int hashCode() {
        // userId is folded to 32 bits as high half xor low half. For example, userId 5, type 2 and
        // a base hash of 0 give (0*31+5)*31+2 = 157.
        return ((((super.hashCode() * 31) + ((int) (this.userId ^ (this.userId >>> 32)))) * 31) + this.type);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getRoomSignUrl(this.userId, this.type);
    }

    @Override
    public ChannelIdParser createResult() {
        return new ChannelIdParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50001109;
    }
}
