package com.galmeto.meshow.struct;

import com.galmeto.meshow.room.struct.RoomEventListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One news item's detail as the news detail reply carries it: the author, the text, the counts,
 * the media (type, image sizes with the path prefix, media URL and duration) and the rewarders.
 */
public class MediaInfo2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public long userId;
    public String nickname;
    public int gender;
    public int actorLevel;
    public int richLevel;
    public long newsId;
    public String content;
    public long publishedTime;
    public int newsType;
    public int commentCount;
    public int rewardCount;
    public int totalRewarders;
    public int mediaType;
    public String imageUrl128;
    public String imageUrl272;
    public String imageUrl400;
    public String imageUrl720;
    public String imageUrl1280;
    public String mediaUrl;
    /** An uploaded picture of a post being published: its thumbnail and the original. */
    public String thumbUrl;
    public String imageUrl;
    public long mediaDuration;
    public String portrait;
    public transient ArrayList<RoomEventListener> rewardList;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPublishedTime(long publishedTime) {
        this.publishedTime = publishedTime;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setTotalRewarders(int totalRewarders) {
        this.totalRewarders = totalRewarders;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setImageUrl128(String url) {
        this.imageUrl128 = url;
    }

    public void setImageUrl272(String url) {
        this.imageUrl272 = url;
    }

    public void setImageUrl400(String url) {
        this.imageUrl400 = url;
    }

    public void setImageUrl720(String url) {
        this.imageUrl720 = url;
    }

    public void setImageUrl1280(String url) {
        this.imageUrl1280 = url;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRewardList(ArrayList<RoomEventListener> rewardList) {
        this.rewardList = rewardList;
    }
}
