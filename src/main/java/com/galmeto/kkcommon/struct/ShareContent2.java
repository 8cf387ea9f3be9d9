package com.galmeto.kkcommon.struct;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.AppUtils;

/**
 * What is being shared: a room (contentType 0), a news post (1) or a web page (2), with the texts,
 * pictures and link the share channels use.
 */
public class ShareContent2 implements java.io.Serializable {
    /** The title and link of the last web page share set up by the share popup. */
    public static String shareTitle;
    public static String shareUrl;

    public long contentId;
    public int contentType;
    public String cover;
    public String description;
    public long dynamicId;
    public boolean hidden;
    public String imageUrl;
    public boolean isLocal;
    public boolean isPushShare;
    public int level;
    public String link;
    public String linkIcon;
    public String linkSummary;
    public String linkTitle;
    public int mode;
    public UserNews news;
    public String nickname;
    public long ownerId;
    public int platform;
    public RoomInfo3 room;
    public long roomId;
    public RoomInfo3 roomInfo;
    public String roomName;
    public int roomType;
    public GetShareConfigBean shareConfig;
    public long shareId;
    public String shareText;
    public int shareType;
    public int source;
    public long sourceRoomId;
    public String subtitle;
    public String title;
    public long topicId;

    /** The link of the shared thing: the room page, the news page or the web page. */
    public static String getDefaultShareLink(ShareContent2 s) {
        switch (s.contentType) {
            case 0:
                return roomLink(s.roomId);
            case 1:
                return ServerUrl.SHARE_DYNAMIC_URL.getUrl() + s.ownerId;
            default:
                return shareUrl;
        }
    }

    private static String roomLink(long roomId) {
        return AppUtils.replaceDomain(ServerUrl.HTTP_SERVER_WEB.getUrl()) + "/" + roomId;
    }

    /** The link set on the content, else the default one. */
    public static String getShareUrl(ShareContent2 s) {
        return TextUtils.isEmpty(s.link) ? getDefaultShareLink(s) : s.link;
    }

    /** The id of the shared thing for statistics. */
    public static long getContentId(ShareContent2 s) {
        switch (s.contentType) {
            case 0:
                return s.roomId;
            case 1:
                return s.ownerId;
            default:
                return s.contentId;
        }
    }

    private static String lines(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (!TextUtils.isEmpty(p)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(p);
            }
        }
        return sb.toString();
    }

    /** Title, text and link, one per line. */
    public static String buildShareText(Context context, ShareContent2 s) {
        return lines(s.roomName, s.description, getShareUrl(s));
    }

    public static String getShareText(Context context, ShareContent2 s) {
        return buildShareText(context, s);
    }

    /** The room's title and link. */
    public static String buildRoomShareText(Context context, ShareContent2 s) {
        return lines(s.roomName, getShareUrl(s));
    }

    public static String buildRoomShareTextFromRoom(Context context, RoomInfo3 room) {
        return lines(context.getString(R.string.kk_share_room_title, room.getNickName()), roomLink(room.getRoomId()));
    }

    /** The post's title, text (with its topic) and link. */
    public static String buildNewsShareTextFromNews(Context context, UserNews news) {
        String text = TextUtils.isEmpty(news.topic) ? news.content : AppUtils.wrapTopic(news.topic) + news.content;
        return lines(context.getString(R.string.kk_share_dynamic_title, news.nickname), text,
                ServerUrl.SHARE_DYNAMIC_URL.getUrl() + news.newsId);
    }

    /** The post's picture or video cover, else the author's picture. */
    public static String getNewsCoverUrl(UserNews news) {
        String url = news.getFullImageUrl();
        return TextUtils.isEmpty(url) ? news.portrait_path : url;
    }
}
