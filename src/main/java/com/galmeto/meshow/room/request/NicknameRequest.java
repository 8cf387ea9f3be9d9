/*
 * Looks up by nickname: the string goes to RoomUrlBuilder.getNewsFavListUrl, and a
 * NewsStateListParser reads the reply. It can be built with or without a Context, and the nickname
 * joins the base task's equality and hashing.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.NewsStateListParser;

public class NicknameRequest extends TypeOneTask<NewsStateListParser> {

    /**
     * The field is package-private rather than private, so other classes in this package can
     * change it. Changing it after construction alters the URL, the equals result and the
     * hashCode.
     */
    String nickname;

    public NicknameRequest(Context context, String nickname, ResultCallback2<NewsStateListParser> callback) {
        super(context, callback);
        this.nickname = nickname;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || NicknameRequest.class != o.getClass())
            return false;
        if (!super.equals(o)) return false;
        NicknameRequest other = (NicknameRequest) o;
        // The comparison tolerates null: two null nicknames are equal, which matches hashCode's 0
        // for null.
        return nickname != null ? nickname.equals(other.nickname) : other.nickname == null;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash + (nickname != null ? nickname.hashCode() : 0);
        return hash;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getNewsFavListUrl(nickname);
    }

    @Override
    public NewsStateListParser createResult() {
        return new NewsStateListParser();
    }

    /**
     * Same as the first constructor but without a Context, so it calls the base class's
     * callback-only constructor.
     */
    public NicknameRequest(String nickname, ResultCallback2<NewsStateListParser> callback) {
        super(callback);
        this.nickname = nickname;
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006025;
    }
}
