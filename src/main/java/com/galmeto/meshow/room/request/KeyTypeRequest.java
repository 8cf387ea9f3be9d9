/*
 * Sends a key and a type through RoomUrlBuilder.getSmsCodeUrl, always with 0 as the third
 * argument, and parses the reply with a TagCodeParser. Key and type both join the base task's
 * equality and hashing.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class KeyTypeRequest extends TypeOneTask<TagCodeParser> {

    private int type;
    /**
     * The constructor overwrites this "" default, so after construction the field holds whatever
     * the caller passed.
     */
    private String key = "";

    public KeyTypeRequest(ResultCallback2<TagCodeParser> callback, String key, int type) {
        super(callback);
        this.type = type;
        this.key = key;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || KeyTypeRequest.class != o.getClass())
            return false;
        if (!super.equals(o)) return false;
        KeyTypeRequest other = (KeyTypeRequest) o;
        if (type != other.type) return false;
        return key.equals(other.key);
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash + type;
        // With base hash h, type 3 and key hash k, this gives (31h+3)*31+k = 961h+93+k, wrapping
        // on overflow. Equals checks the same two fields, so equal requests hash alike.
        hash = 31 * hash + key.hashCode();
        return hash;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getSmsCodeUrl(key, type, 0);
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10001022;
    }
}
