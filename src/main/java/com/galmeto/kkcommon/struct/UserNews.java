package com.galmeto.kkcommon.struct;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/** A news feed ("dynamic") post: author, text, topic, pictures or video, counts. */
public class UserNews implements Serializable {
    /** newsType of an ordinary post. */
    public static final int TYPE_DYNAMIC = 1;

    public int actorLevel;
    public int actorTag;
    public int cityId;
    public int commentCount;
    public List<NewsComment> commentList;
    public String content;
    public long endTime;
    public int gender;
    public String imgPathPrfix;
    public String introduce;
    public int isFollowed;
    public int isLive;
    public boolean isPraise;
    public String logoUrl;
    public String mediaPathPrfix;
    public MsgEntry mediaSource;
    public int mediaType;
    public long newsId;
    public int newsType;
    public String nickname;
    public List<NewsPicInfo> picArray;
    public String portrait_path;
    public int praiseCount;
    public long publishedTime;
    public int richLevel;
    public String roomName;
    public int roomSource;
    public int siteAdmin;
    public long startTime;
    public int streamType;
    public String topic;
    public long topicId;
    public List<String> topicJsonArray;
    public List<TopicData> topicList;
    public long userId;
    public long videoPlayTime;

    /** mediaType 3 is a video; 1 is pictures. */
    public boolean isVideo() {
        return mediaType == 3;
    }

    /** The author is live now. */
    public boolean isOnline() {
        return isLive == 1;
    }

    /** The topic without the surrounding '#' marks. */
    public String getFormatTopic() {
        if (topic == null) {
            return null;
        }
        String t = topic.trim();
        while (t.startsWith("#")) {
            t = t.substring(1);
        }
        while (t.endsWith("#")) {
            t = t.substring(0, t.length() - 1);
        }
        return t.trim();
    }

    /** The text without surrounding blanks. */
    public String getFormatContent() {
        return content == null ? null : content.trim();
    }

    /** The video's cover, or the first picture at full size; null when there is none. */
    public String getFullImageUrl() {
        if (isVideo()) {
            return mediaSource == null ? null : mediaSource.senderName;
        }
        if (picArray == null || picArray.isEmpty()) {
            return null;
        }
        NewsPicInfo pic = picArray.get(0);
        return TextUtils.isEmpty(pic.imageUrl_Ori) ? pic.imageUrl_1280 : pic.imageUrl_Ori;
    }

    /** "widthxheight" of the first picture, or "" without pictures. */
    public String getImageSize() {
        if (picArray == null || picArray.isEmpty()) {
            return "";
        }
        NewsPicInfo pic = picArray.get(0);
        return pic.width + "x" + pic.height;
    }
}
