package com.galmeto.meshow.room.sns.httpparser;

import java.util.List;

/**
 * One search result (a user and their room), filled from a RoomNode of the search answer.
 */
public class SearchInterestBean {
    public long userId;
    public String nickname;
    public String portrait_path_48;
    public String roomThumb_small;
    public int gender;
    public int actorLevel;
    public int richLevel;
    /** Play state of the room: 0 not live, 1 live, 2 replay. */
    public int liveType;
    public int onlineCount;
    public int fansCount;
    public long lastTime;
    public int roomSource;
    public int screenType;
    /** 1 for an actor. */
    public int actorTag;
    public List<CommentsBean> comments;
    private long roomId;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public boolean isActor() {
        return actorTag == 1;
    }

    public static class CommentsBean {
        public String comment;
    }
}
