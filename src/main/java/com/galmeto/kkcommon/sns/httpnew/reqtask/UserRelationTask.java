/*
 * Builds a silent request from userId, roomId and keyword through UrlBuilder.getFollowedUrl and
 * parses the reply with a new FollowFansParser. Each of the four constructors fills a different
 * subset of the fields. A field a constructor does not set keeps 0 or null, and that value is
 * still passed to the URL builder. equals and hashCode use only the base state and userId.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.FollowFansParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class UserRelationTask extends TypeOneTask<FollowFansParser> {
    private long userId;
    private long roomId;
    private String keyword;

    /**
     * The mode argument is stored as userId, and the userid argument is stored as roomId. keyword
     * stays null.
     */
    public UserRelationTask(Context context, long mode, long userid, ResultCallback2<FollowFansParser> callback) {
        super(context, callback);
        this.userId = mode;
        this.roomId = userid;
    }

    @Override
    public boolean equals(Object other) {
        // The result starts false, and each empty branch leaves it false. super.equals runs before
        // the exact-class check. Only userId is compared after that, so tasks that differ only in
        // roomId or keyword count as equal.
        boolean result = false;
        if (other == null) {
        } else if (this == other) {
            result = true;
        } else if (!super.equals(other)) {
        } else if (UserRelationTask.class != other.getClass()) {
        } else if (this.userId != ((UserRelationTask) other).userId) {
        } else {
            result = true;
        }
        return result;
    }

    public int hashCode() {
        // This uses the same fields as equals, so equal tasks hash alike. userId 4294967296 folds
        // to 1.
        return ((super.hashCode() * 31) + ((int) (this.userId ^ (this.userId >>> 32))));
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getFollowedUrl(this.userId, this.roomId, this.keyword);
    }

    @Override
    public FollowFansParser createResult() {
        return new FollowFansParser();
    }

    /**
     * roomId stays 0.
     */
    public UserRelationTask(Context context, long userid, String keyword, ResultCallback2<FollowFansParser> callback) {
        super(context, callback);
        this.userId = userid;
        this.keyword = keyword;
    }

    /**
     * Both userId and roomId stay 0, so only keyword is set.
     */
    public UserRelationTask(Context context, ResultCallback2<FollowFansParser> callback, String keyword) {
        super(context, callback);
        this.keyword = keyword;
    }

    /**
     * No callback is passed, and keyword stays null. The arguments map as in the first
     * constructor.
     */
    public UserRelationTask(Context context, long mode, long userid) {
        super(context);
        this.userId = mode;
        this.roomId = userid;
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10003001;
    }

}
