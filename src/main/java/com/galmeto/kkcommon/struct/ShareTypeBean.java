/*
 * One share channel entry: a type code from the constants below, an int icon and a display name,
 * all set through the constructor.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

/**
 * 分享渠道
 */
@Keep
public class ShareTypeBean {

    /**
     * The codes run from 0 to 8 with no gaps; type is meant to hold one of them, though the
     * constructor accepts any int.
     */
    public static final int TYPE_FRIENDS = 0; // 朋友圈
    public static final int TYPE_FACEBOOK = 1; // FACEBOOK
    public static final int TYPE_WHATSAPP = 2; // WHATSAPP
    public static final int TYPE_INS = 3; // INS
    public static final int TYPE_MESSENGER = 4; // MESSENGER
    public static final int TYPE_TWITTER = 5; // TWITTER
    public static final int TYPE_LINK = 6; // 链接
    public static final int TYPE_MORE = 7; // 更多
    public static final int TYPE_GROUP = 8; // 群聊

    public int type;
    public int icon;
    public String name;

    public ShareTypeBean(int type, int icon, String name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }
}
