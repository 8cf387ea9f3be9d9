/*
 * Pairs a user ID with a category code from 0 to 4: top, normal, stranger, other or group.
 */
package com.galmeto.bangim.frame.model;

import androidx.annotation.Keep;

@Keep
public class MessageUserIdBean {
    public static final int TYPE_TOP = 0;
    /**
     * These codes differ from MessageListAllBean, where normal is 0 and stranger is 1.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_STRANGER = 2;

    public long userId;
    public int type;

    public MessageUserIdBean(long userId, int type) {
        this.userId = userId;
        this.type = type;
    }

    public static final int TYPE_OTHER = 3;
    public static final int TYPE_GROUP = 4;
}
