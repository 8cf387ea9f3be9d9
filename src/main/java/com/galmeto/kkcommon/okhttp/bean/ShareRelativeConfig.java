/*
 * Holds a versioned share-text config. Each value entry has english and india language blocks, and
 * each block holds room and news texts. Each of those texts is split into in and out variants of
 * ShareRoomContent or ShareNewsContent. The SHARE_ constants name share kinds 0 to 2, and the KEY_
 * constants hold config key strings.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 分享相关配置文件bean类
 */
@Keep
public class ShareRelativeConfig extends BaseResponse {

    public static final int SHARE_ROOM = 0;
    public static final int SHARE_NEWS = 1;
    public static final int SHARE_WEB = 2;//H5一些页面、追星规则等分享
    public static final String KEY_ROOM = "UserShareLiveRoom";
    public static final String KEY_WEB = "UserShareWeb";
    public static final String KEY_NEWS = "UserShareDynamic";
    public static final String KEY_VOICE_PART = "InviteJoinMultiInteractRoom";
    public long version;
    public String key;
    public String describe;
    public List<ValueBean> value;

    @Keep
    public static class ValueBean {
        public Language english;
        public Language india;

        /**
         * The nesting runs ValueBean, then Language, then RoomBean or NewsBean, all static, so
         * each can be built without an outer instance.
         */
        @Keep
        public static class Language {
            public RoomBean room;
            public NewsBean news;


            @Keep
            public static class RoomBean {
                public ShareRoomContent in;
                public ShareRoomContent out;
            }

            @Keep
            public static class NewsBean {
                public ShareNewsContent in;
                public ShareNewsContent out;
            }
        }
    }
}
